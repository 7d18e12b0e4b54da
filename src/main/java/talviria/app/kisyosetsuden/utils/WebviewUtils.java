/*
 * Builds the header map meant to be passed along with WebView loads. Each call returns a new,
 * empty HashMap, and the Context argument is not used.
 */
package talviria.app.kisyosetsuden.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WebviewUtils {

    /**
     * Webviewに設定するべきヘッダを含むマップを作成し取得する
     * 現在は空のマップを返す
     * @param context
     * @return
     */
    public static Map<String,String> getWebViewHeaderMap(Context context){
        Map<String,String> headers   = new HashMap<>();
        
        return headers;
    }
}
