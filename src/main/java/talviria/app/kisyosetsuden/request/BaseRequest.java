/*
 * Runs one HTTP GET on a loader background thread and reports the outcome in a RequestResultModel,
 * which subclasses fill through the parseResponse hooks. The isDownload flag picks the path. When
 * true, a DefaultHttpClient request runs and, on status 200, the raw HttpResponse goes to
 * parseResponse(HttpResponse). When false, the body is fetched as text through HttpClientUtils and
 * goes to parseResponse(String). The success flag is set before the hook runs, so a hook can still
 * turn a result into a failure. onStartLoading does not start any work, so a load begins only when
 * a caller forces it.
 */
package talviria.app.kisyosetsuden.request;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.context.AntenaContext;
import talviria.app.kisyosetsuden.entity.ErrorEntity;
import talviria.app.kisyosetsuden.model.RequestResultModel;
import talviria.app.kisyosetsuden.utils.HttpClientUtils;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class BaseRequest extends AsyncTaskLoader<RequestResultModel> {

    /** アプリのコンテキスト */
    protected AntenaContext mAntenaContext;
    /** リクエスト先のURL */
    protected String mDownloadUrl;
    /** リクエスト結果を収容するモデル */
    protected RequestResultModel mResults;
    /** HTML-RequestのGETパラメタ */
    protected List<NameValuePair> mNameValuePairList;
    /** HTML-RequestのHEADERパラメタ */
    protected Map<String, String> mHeaderMap;
    /** モジュールに渡されたコンテキスト */
    protected Context mContext;

    /** trueのときDefaultHttpClientで直接取得し、falseのときHttpClientUtilsで文字列として取得する */
    private boolean isDownload = true;
    /**
     * Target URL given to the constructor; a null or empty value makes loadInBackground skip the
     * request entirely and return mResults with nothing set by this method.
     */
    private String htmlDownLoadUrl_ = null;
    private String requestUrl_ = null;

    /**
     * Constructor.
     * @param context コンテキスト
     * @param htmlDownLoadUrl 取得先のURL
     */
    public BaseRequest(Context context, String htmlDownLoadUrl) {
        super(context);
        mContext = context;
        // One result model per loader instance: every load writes into this same object and
        // returns it, so values from an earlier run remain unless they are overwritten.
        mResults = new RequestResultModel();
        htmlDownLoadUrl_ = htmlDownLoadUrl;
        isDownload = true;

        mNameValuePairList = new ArrayList<NameValuePair>();
        mHeaderMap = new HashMap<String, String>();

    }

    /**
     * Constructor.
     * @param context コンテキスト
     * @param htmlDownLoadUrl 取得先のURL
     * @param isDownload 取得方法のフラグ
     */
    public BaseRequest(Context context, String htmlDownLoadUrl, boolean isDownload) {
        super(context);
        mContext = context;
        mResults = new RequestResultModel();
        htmlDownLoadUrl_ = htmlDownLoadUrl;
        this.isDownload = isDownload;

        mNameValuePairList = new ArrayList<NameValuePair>();
        mHeaderMap = new HashMap<String, String>();
    }

    @Override
    public RequestResultModel loadInBackground() {
        DefaultHttpClient httpclient = null;
        // Any exception from either path, including one thrown inside a subclass hook, lands in
        // the single catch below, which marks the result as failed with a generic error entity.
        try {
            if (htmlDownLoadUrl_ != null && !htmlDownLoadUrl_.equals("")) {
                if (!isDownload) {
                    HttpClientUtils httpClientUtils = new HttpClientUtils(
                            mContext, htmlDownLoadUrl_, null, mHeaderMap);
                    String _response = httpClientUtils.requestGet();
                    // HttpClientUtils.requestGet reports failures as the literal string "error"
                    // rather than by exception, so that value and an empty body both count as no
                    // response.
                    if (_response != null && !_response.equals("") && !_response.equals("error")) {
                        mResults.setIsRequestSuccess(true);
                        mResults.setResultHtml_(_response);
                        parseResponse(_response);
                    } else {
                        LogUtils.e("Mylog",getClass().getSimpleName() + ":_responseがカラ@");
                        mResults.setIsRequestSuccess(false);
                        mResults.setErrorEntity(new ErrorEntity(0,
                                "サーバからのレスポンスを取得出来ませんでした"));
                    }
                } else {
                    httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(htmlDownLoadUrl_);

                    httpget.setHeader("Connection", "Keep-Alive");
                    // Only the connection timeout is set on this path, from
                    // AppConstants.TIMEOUT_MS; no read timeout is set in this method.
                    httpclient.getParams().setParameter(
                            "http.connection.timeout", AppConstants.TIMEOUT_MS);
                    HttpResponse httpresponse = httpclient.execute(httpget);
                    // Only an exact 200 counts as success on this path; any other status marks
                    // failure without an ErrorEntity and without calling the hook.
                    if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        mResults.setIsRequestSuccess(true);
                        parseResponse(httpresponse);
                    } else {
                        mResults.setIsRequestSuccess(false);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("Mylog",
                    "**********************" + getClass().getSimpleName() + "::" + "Exception@"
                    + Log.getStackTraceString(e));
            mResults.setIsRequestSuccess(false);
            mResults.setErrorEntity(new ErrorEntity(0, "レスポンスを取得・処理出来ませんでした"));
        } finally {
            // Only the direct-download path creates a client here; on the HttpClientUtils path,
            // requestGet shuts down its own client.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return mResults;
    }

    /**
     * HTTPレスポンスからのデータの抜き取りを行う。
     * @param httpResponse HTTPレスポンス
     */
    protected void parseResponse(HttpResponse httpResponse) {
        // テンプレートメソッド
    }

    /**
     * 文字列のレスポンスからのデータの抜き取りを行う。
     * @param httpResponse 文字列のレスポンス
     */
    protected void parseResponse(String httpResponse) {
        // テンプレートメソッド
    }

    @Override
    protected void onStartLoading() {

    }

    /*
     * (非 Javadoc)
     *
     * @see android.support.v4.content.AsyncTaskLoader#onStopLoading()
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Cancels any running background load when the loader is stopped; onReset calls this, so a
        // reset also cancels.
        cancelLoad();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.support.v4.content.AsyncTaskLoader#onReset()
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }
}
