/*
 * Builds a search-results URL from the bundle's "search_num" and "search_word" strings and,
 * because the flag passed is false, loads it as text through the HttpClientUtils path of
 * BaseRequest.
 */
package talviria.app.kisyosetsuden.request;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.HttpResponse;

public class GoogleSearchRequest extends BaseRequest{
    
    /**
     * @param context
     * @param bundle 検索件数と検索語
     */
    public GoogleSearchRequest(Context context,Bundle bundle) {
        super(context, 
                "https://www.google.co.jp/search?num=" + bundle.getString("search_num") 
                + "&q=" + bundle.getString("search_word"),false);
    }
    
    @Override
    protected void parseResponse(HttpResponse httpResponse){
        
    }
}
