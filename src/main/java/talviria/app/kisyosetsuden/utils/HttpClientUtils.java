/*
 * Wraps a DefaultHttpClient to send one POST or GET to a fixed URL and return the response body as
 * a String, with the literal "error" standing for a failure. The chosen constructor fixes what the
 * requests read: the URL, optional headers, optional form pairs and the isWebViewUrl_ flag. That
 * flag decides whether a POST carries form data and how its body is decoded. Both request methods
 * apply AppConstants.TIMEOUT_MS, log caught network and decoding exceptions and return "error" for
 * them, and shut the client's connection manager down when they finish, so each instance serves a
 * single request.
 */
package talviria.app.kisyosetsuden.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import talviria.app.kisyosetsuden.constants.AppConstants;

public class HttpClientUtils {

    /**
     * HTTPのヘッダーの文字コード
     */
    private static final String HTTP_CONTENT_CHARSET = "UTF-8";
    /**
     * ClientUtilsの定数
     */
    private static final String TAG = "HttpClientUtils";
    /**
     * Httpのバージョン（1.1を使用）
     */
    private static final HttpVersion HTTP_VERSION = HttpVersion.HTTP_1_1;
    private static String USER_AGENT = "";
    /**
     * httpContextの「expect-continue」
     */
    private static final Boolean USE_EXPECT_CONTINUE = false;

    /**
     * HTTP通信用Header-Data
     */
    private Map<String, String> headerList_ = null;

    /**
     * Context
     */
    private Context context_;

    /**
     * 接続先のURLのデータ
     */
    private String url_;

    /**
     * POST-parameter
     */
    private List<NameValuePair> nameValuePairList_;

    /**
     * 送信するメディアファイル
     */
    private String mediaFile_;

    /**
     * WebView用URLのフラグ（trueのときPOSTパラメタを送らない）
     */
    private boolean isWebViewUrl_ = false;

    /**
     * 使用するHttpClientClass
     */
    private HttpClient httpClient_ = new DefaultHttpClient();

    /**
     * 使用するhttpContextClass
     */
    private HttpContext httpContext_ = new BasicHttpContext();

    /**
     * HTTPのPostのためのデータ
     */
    private String postData_;

    /**
     * Constructor-Ver1
     * @param context
     * @param url String型のURL
     * @param nameValuePairList Text型Param
     */
    public HttpClientUtils(Context context, String url,
            List<NameValuePair> nameValuePairList) {
        context_ = context;
        url_ = url;
        nameValuePairList_ = nameValuePairList;
        // Header-less form: isWebViewUrl_ is true, so requestPost sends no form entity even though
        // the pairs are stored.
        isWebViewUrl_ = true;
        headerList_ = null;
        setHttpContext();
    }

    /**
     * Constructor-Ver1
     * @param context
     * @param url String型のURL
     * @param nameValuePairList Text型Param
     * @param headerList Header-Data
     */
    public HttpClientUtils(Context context, String url,
            List<NameValuePair> nameValuePairList, Map<String, String> headerList) {
        context_ = context;
        url_ = url;
        // With this constructor, a POST encodes nameValuePairList_ as a UTF-8 form body;
        // BaseRequest uses it for GETs and passes null pairs, which requestGet never reads.
        isWebViewUrl_ = false;
        nameValuePairList_ = nameValuePairList;
        headerList_ = headerList;
        setHttpContext();
    }

    /**
     * Constructor-Ver1
     * @param context
     * @param url String型のURL
     * @param nameValuePairList Text型Param
     * @param headerList Header-Data
     * @param imageFile メディアファイル
     */
    public HttpClientUtils(Context context, String url,
            List<NameValuePair> nameValuePairList, Map<String, String> headerList,
            String imageFile) {
        context_ = context;
        url_ = url;
        isWebViewUrl_ = false;
        nameValuePairList_ = nameValuePairList;
        headerList_ = headerList;
        mediaFile_ = imageFile;
        setHttpContext();
    }

    /**
     * Constructor-Ver1
     * @param context
     * @param url String型のURL
     * @param headerList Header-Data
     */
    public HttpClientUtils(Context context, String url,
            Map<String, String> headerList) {
        context_ = context;
        url_ = url;
        // nameValuePairList_ stays null here, and isWebViewUrl_ being true keeps requestPost from
        // reading it.
        isWebViewUrl_ = true;
        headerList_ = headerList;
        setHttpContext();
    }

    /**
     * Constructor-Ver1
     * @param context
     * @param headerList Header-Data
     * @param url String型のURL
     * @param postData POSTのためのデータ
     */
    public HttpClientUtils(Context context, Map<String, String> headerList,
            String url, String postData) {
        context_ = context;
        url_ = url;
        postData_ = postData;
        isWebViewUrl_ = false;
        headerList_ = headerList;
        setHttpContext();
    }

    /**
     * HttpContextのデータを設定する（HTTP_VERSION, USE_EXPECT_CONTINUE, HTTP_CONTENT_CHARSET）
     */
    private void setHttpContext() {
        httpContext_.setAttribute("http.protocol.version",
                HTTP_VERSION);
        httpContext_.setAttribute(
                "http.protocol.expect-continue", USE_EXPECT_CONTINUE);
        httpContext_.setAttribute("http.protocol.content-charset",
                HTTP_CONTENT_CHARSET);
    }

    private void logPrint(String printString) {
        LogUtils.i("Mylog", printString);
    }

    /**
     * 共通HTTP-PostRequest
     */
    @SuppressWarnings("deprecation")
    public String requestPost() throws Exception {
        HttpPost httpRequest = new HttpPost(url_);
        HttpParams params = httpClient_.getParams();
        // The same TIMEOUT_MS value limits both connecting and waiting for data; the socket
        // timeout is set twice, once by its raw parameter name and once through
        // HttpConnectionParams.
        params.setParameter("http.socket.timeout",AppConstants.TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(params, AppConstants.TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, AppConstants.TIMEOUT_MS);
        String responseBody = "";
        try {
            if(headerList_ != null){
                for (Map.Entry<String, String> entry : headerList_.entrySet()) {
                    logPrint("----" + getClass().getSimpleName() + ":" + "header@"
                            + entry.getKey() + ":" + entry.getValue());
                    httpRequest.addHeader(entry.getKey(), entry.getValue());
                }
            }
            
            // Only non-WebView requests carry a URL-encoded UTF-8 form body built from
            // nameValuePairList_; the pairs themselves are logged only when
            // AppConstants.isHttpLogOutput is set.
            if (!isWebViewUrl_) {
                httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairList_, "UTF-8"));
                logPrint("----" + getClass().getSimpleName() + ":" + "uri@" + httpRequest.getURI());
                logPrint("----" + getClass().getSimpleName() + ":" + "method@" + httpRequest.getMethod());
                if(AppConstants.isHttpLogOutput){
                    for(NameValuePair nameValuePair:nameValuePairList_){
                        logPrint("----" + getClass().getSimpleName() + ":" + "key@" + nameValuePair.getName() + ":" + nameValuePair.getValue());
                    }
                }
            }
            
            HttpResponse response = httpClient_.execute(httpRequest);
            HttpEntity resEntity = response.getEntity();
            if (isWebViewUrl_) { // 特定のページのキャラクタコードはShiftJIS
                // indexOf greater than 0 requires the page name to appear after the start of the
                // URL, which holds for any full URL containing it. These three pages are decoded
                // as Shift_JIS and other WebView responses as UTF-8. Non-WebView responses use the
                // charset the entity declares, or the EntityUtils default.
                if (url_.indexOf("passforget.php") > 0 || url_.indexOf("usermemo.php") > 0 || url_.indexOf("whats_membernum.php") > 0) {
                    responseBody = EntityUtils.toString(resEntity, "shift_jis");
                } else {
                    responseBody = EntityUtils.toString(resEntity, "UTF-8");
                }
            } else {
                responseBody = EntityUtils.toString(resEntity);
            }
            // Releases what is left of the entity once the body has been read into responseBody.
            resEntity.consumeContent();
            // A status code up to 200 keeps the body; any higher code, redirects and 404 included,
            // replaces it with "error", and the two branches differ only in the log message. For
            // example, 302 falls into the second branch and returns "error".
            if (response.getStatusLine().getStatusCode() <= 200) {
                logPrint("====" + getClass().getSimpleName() + ":" + "result@" + responseBody);
            } else if (response.getStatusLine().getStatusCode() <= 404) {
                logPrint("error:データがありません:result@" + responseBody);
                responseBody = "error";
            } else {
                logPrint("error:サーバで問題が発生しています:result@" + responseBody);
                responseBody = "error";
            }
        } catch (HttpHostConnectException hhce) {
            LogUtils.e("Mylog", "--------HttpHostConnectException:" + Log.getStackTraceString(hhce));
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (IllegalStateException ise) {
            LogUtils.e(
                    "Mylog",
                    getClass().getSimpleName() + ":" + "IllegalStateException_@"
                            + Log.getStackTraceString(ise));
        } catch (IOException ioe) {
            LogUtils.e("Mylog", "--------IOException:" + Log.getStackTraceString(ioe));
        } finally {
            // An empty body, whether from a failure above or from an empty 200 response, is
            // reported as "error", so callers cannot tell the two apart.
            if (responseBody.equals("")) {
                responseBody = "error";
            }
            // Shutting the connection manager down closes the client's connections; a second
            // request on the same instance would use this shut-down client.
            httpClient_.getConnectionManager().shutdown();
        }
        return responseBody;
    }

    /**
     * 共通HTTP-GETRequest
     * <p>
     * 文字コードはUTF-8
     * <p>
     * ＊正常終了したとき⇒結果のString文字列
     * <p>
     * ＊異常終了したとき⇒"error"
     */
    public String requestGet() throws Exception {
        // The URI is built outside the try, so a malformed URL escapes as a URISyntaxException
        // through the throws clause instead of becoming "error".
        URI url = new URI(url_);
        // HttpGetの初期化
        HttpGet httpget = new HttpGet(url);
        HttpParams params = httpClient_.getParams();
        params.setParameter("http.socket.timeout",AppConstants.TIMEOUT_MS);
        // Every GET identifies itself with this fixed mobile-browser User-Agent string instead of
        // the client default.
        params.setParameter("http.useragent", "Mozilla/5.0 (Linux; U; Android 4.0.1; ja-jp; Galaxy Nexus Build/ITL41D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        HttpConnectionParams.setConnectionTimeout(params, AppConstants.TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, AppConstants.TIMEOUT_MS);
        String responseBody = "";
        try {
            HttpResponse response = httpClient_.execute(httpget);
            HttpEntity resEntity = response.getEntity();
            // The body is always decoded as UTF-8 here, whatever charset the server declares.
            responseBody = EntityUtils.toString(resEntity, "utf-8");
            resEntity.consumeContent();
            // Same mapping as requestPost: codes up to 200 keep the body, and every higher code,
            // such as 301 or 500, becomes "error".
            if (response.getStatusLine().getStatusCode() <= 200) {
            } else if (response.getStatusLine().getStatusCode() <= 404) {
                logPrint("error:SC_NOT_FOUND:result@" + responseBody);
                responseBody = "error";
            } else {
                logPrint("error:不明エラー:result@" + responseBody);
                responseBody = "error";
            }
        } catch (HttpHostConnectException hhce) {
            LogUtils.e("Mylog", "--------HttpHostConnectException:" + Log.getStackTraceString(hhce));
        } catch (UnsupportedEncodingException uee) {
            LogUtils.e("Mylog", "--------UnsupportedEncodingException:" + Log.getStackTraceString(uee));
        } catch (IllegalStateException ise) {
            LogUtils.e(
                    "Mylog",
                    getClass().getSimpleName() + ":" + "IllegalStateException_@"
                            + Log.getStackTraceString(ise));
        } catch (IOException ioe) {
            LogUtils.e("Mylog", "--------IOException:" + Log.getStackTraceString(ioe));
        } finally {
            // As in requestPost, a caught failure or an empty body is returned as "error", the
            // value BaseRequest checks for.
            if (responseBody.equals("")) {
                responseBody = "error";
            }
            httpClient_.getConnectionManager().shutdown();
        }
        return responseBody;
    }
}
