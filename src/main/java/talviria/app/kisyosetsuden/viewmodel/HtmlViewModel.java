/*
 * Starts background HTML downloads and search requests through the shared LoaderManager, passing
 * their parameters to the loaders in a Bundle. newInstance must run first, because it stores the
 * context and manager that both requests use. Each request registers callbacks under the caller's
 * taskId and forces the load. It then sends the result to the ResultCallBack's success or error
 * method, according to isRequestSuccess. Finally it destroys the loader so the same id can be used
 * again.
 */
package talviria.app.kisyosetsuden.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import talviria.app.kisyosetsuden.callback.ResultCallBack;
import talviria.app.kisyosetsuden.context.AntenaContext;
import talviria.app.kisyosetsuden.model.RequestResultModel;
import talviria.app.kisyosetsuden.request.GoogleSearchRequest;
import talviria.app.kisyosetsuden.request.HtmlDownLoadRequest;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class HtmlViewModel extends BaseViewModel {

    public static HtmlViewModel newInstance(Context context, AntenaContext antenaContext, LoaderManager loaderManager) {
        HtmlViewModel fragment = new HtmlViewModel();
        // The objects are stored statically, not in fragment arguments, so a later newInstance
        // call also replaces them for instances created earlier.
        HtmlViewModel.setViewModelObjects(context,antenaContext,loaderManager);
        return fragment;
    }

    /**
     * HTMLのダウンロードをリクエスト
     */
    public void callRequestDownloadHtml(final ResultCallBack rcb, int taskId, String url, String savePath){
        Bundle args = new Bundle();
        args.putString("url",url);
        args.putString("save_path",savePath);
        LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★"+getClass().getSimpleName()+":_callRequestDownloadHtml"+" taskId@:"+taskId);
        LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★"+getClass().getSimpleName()+":_callRequestDownloadHtml"+" url@:"+url);
        LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★"+getClass().getSimpleName()+":_callRequestDownloadHtml"+" savePath@:"+savePath);

        // initLoader reuses an existing loader with the same taskId instead of calling
        // onCreateLoader, so these args only reach a newly created loader; forceLoad then starts
        // the load without waiting for the loader to be started.
        mManager.initLoader(taskId,args,new LoaderManager.LoaderCallbacks<RequestResultModel>(){
            @Override
            public Loader<RequestResultModel> onCreateLoader(int i, Bundle bundle) {
                return new HtmlDownLoadRequest(mContext,bundle);
            }

            @Override
            public void onLoadFinished(Loader<RequestResultModel> loader, RequestResultModel resultModel) {
                if(resultModel.isRequestSuccess()){
                    rcb.onRequestResult(resultModel);
                } else {
                    rcb.onRequestError(resultModel);
                }
                // Destroying the loader after delivery means the next call with this taskId builds
                // a fresh loader with new arguments, instead of reusing this one and its old
                // result.
                mManager.destroyLoader(loader.getId());
            }

            @Override
            public void onLoaderReset(Loader<RequestResultModel> loader) {
                LogUtils.i("Mylog", getClass().getSimpleName() + ":onLoaderReset");
            }
        }).forceLoad();
    }

    /**
     * Googleに検索をリクエスト
     */
    public void callRequestGoogleSearch(int taskId, String searchWords, int searchNum, int startNum, final ResultCallBack rcb){
        // Captures the static fields at call time, so the callbacks keep using this context and
        // manager even if they are replaced before the load finishes.
        final Context context = mContext;
        final LoaderManager manager = mManager;
        LogUtils.v("Mylog","---------------"+getClass().getSimpleName()+":_callRequestGoogleSearch"+" searchNum@:"+searchNum);

        String encodedSearchWord = "";
        /*****
         * 検索語をUTF-8でURLエンコード
         */

        try {
            // Encodes spaces as '+', so "a b" becomes "a+b"; if UTF-8 is unsupported, the
            // exception is only logged and the initial value goes into the Bundle.
            encodedSearchWord = URLEncoder.encode(searchWords, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("Mylog","--------UnsupportedEncodingException:"+Log.getStackTraceString(e));
        }
        Bundle args = new Bundle();
        args.putString("search_word",encodedSearchWord);
        args.putString("search_num",String.valueOf(searchNum));
        args.putString("start_num",String.valueOf(startNum));

        manager.initLoader(taskId,args,new LoaderManager.LoaderCallbacks<RequestResultModel>(){
            @Override
            public Loader<RequestResultModel> onCreateLoader(int i, Bundle bundle) {
                return new GoogleSearchRequest(context,bundle);
            }

            @Override
            public void onLoadFinished(Loader<RequestResultModel> loader, RequestResultModel resultModel) {
                if(resultModel.isRequestSuccess()){
                    rcb.onRequestResult(resultModel);
                } else {
                    rcb.onRequestError(resultModel);
                }
                manager.destroyLoader(loader.getId());
            }

            @Override
            public void onLoaderReset(Loader<RequestResultModel> loader) {
                LogUtils.i("Mylog", getClass().getSimpleName() + ":onLoaderReset");
            }
        }).forceLoad();
    }

}
