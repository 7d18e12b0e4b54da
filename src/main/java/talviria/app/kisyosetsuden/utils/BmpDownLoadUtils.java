/*
 * Starts bitmap loads through a LoaderManager and hands each result to a BmpDownloadCallBack. Both
 * overloads pack the URL and id into the bundle keys that ImageDownLoadRequest reads, and create
 * that loader on demand. They pass the Bitmap (null on failure), the id and the load id to the
 * callback, then destroy the loader so its id can be used again. The first overload shares an
 * LruCache with the loader; the second downloads every time.
 */
package talviria.app.kisyosetsuden.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LruCache;

import talviria.app.kisyosetsuden.callback.BmpDownloadCallBack;
import talviria.app.kisyosetsuden.request.ImageDownLoadRequest;

public class BmpDownLoadUtils {

    /**
     * Bitmap-DownLoad
     * <p>
     * LruCacheに保存済みのときは保存しているBitmapを、まだ取得していないときはLoaderでBitmapの取得・保存を行う
     * @param callback 取得完了時のコールバック
     */
    public static void downLoadBitmap(final Context context,
            LoaderManager thumbnailLoaderManager,final LruCache<String, Bitmap> lruCache, final String url, final String bmpId,
            final int loadId, final BmpDownloadCallBack callback) {
        Bundle downLoadBundle = new Bundle();
        downLoadBundle.putString("download_url", url);
        downLoadBundle.putString("download_id", bmpId);
        // initLoader reuses an existing loader with the same loadId instead of creating a new one,
        // so each concurrent image needs its own id; the bundle is read only when onCreateLoader
        // runs.
        thumbnailLoaderManager.initLoader(loadId, downLoadBundle,
                new LoaderManager.LoaderCallbacks<Bitmap>() {

                    @Override
                    public Loader<Bitmap> onCreateLoader(int id, Bundle bundle) {
                        return new ImageDownLoadRequest(context, bundle,lruCache);
                    }

                    @Override
                    public void onLoadFinished(
                            Loader<Bitmap> loader, Bitmap bmp) {
                        if(callback != null){
                            // The load id is passed as text (for example 7 becomes "7") alongside
                            // the caller's bitmap id, so the callback can match the result to its
                            // request.
                            callback.onResultCallBack(bmp, bmpId, String.valueOf(loadId));
                        }
                        // Destroying the finished loader frees loadId; without this, a later call
                        // with the same id would get the old loader and its earlier result instead
                        // of a new load.
                        thumbnailLoaderManager.destroyLoader(loader
                                .getId());
                    }

                    @Override
                    public void onLoaderReset(
                            Loader<Bitmap> loader) {
                        LogUtils.i("Mylog", getClass().getSimpleName()
                                + "******************:getView-onLoaderReset@"
                                + bmpId);
                    }
                });
    }
    
    /**
     * Bitmap-DownLoad（キャッシュ無し）
     * <p>
     * LoaderでBitmapの取得を行う
     * @param callback 取得完了時のコールバック
     */
    public static void downLoadBitmap(final Context context,
            LoaderManager thumbnailLoaderManager, final String url, final String bmpId,
            final int loadId, final BmpDownloadCallBack callback) {
        Bundle downLoadBundle = new Bundle();
        downLoadBundle.putString("download_url", url);
        downLoadBundle.putString("download_id", bmpId);
        // Same flow as the cached overload, but the loader gets no LruCache, so every load goes to
        // the network.
        thumbnailLoaderManager.initLoader(loadId, downLoadBundle,
                new LoaderManager.LoaderCallbacks<Bitmap>() {

                    @Override
                    public Loader<Bitmap> onCreateLoader(int id, Bundle bundle) {
                        return new ImageDownLoadRequest(context, bundle);
                    }

                    @Override
                    public void onLoadFinished(
                            Loader<Bitmap> loader, Bitmap bmp) {
                        if(callback != null){
                            callback.onResultCallBack(bmp, bmpId, String.valueOf(loadId));
                        }
                        thumbnailLoaderManager.destroyLoader(loader
                                .getId());
                    }

                    @Override
                    public void onLoaderReset(
                            Loader<Bitmap> loader) {
                        LogUtils.i("Mylog", getClass().getSimpleName()
                                + "******************:getView-onLoaderReset@"
                                + bmpId);
                    }
                });
    }
}
