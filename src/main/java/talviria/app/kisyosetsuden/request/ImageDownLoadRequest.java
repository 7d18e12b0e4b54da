/*
 * Loads a Bitmap from a URL on a loader background thread, optionally backed by an LruCache keyed
 * by the bundle's "download_id". With a cache, a hit is returned without network access. On a
 * miss, the image is streamed from "download_url", decoded, and stored under that key when
 * decoding succeeds. Failures are logged, or silently ignored for FileNotFoundException, and yield
 * a null Bitmap.
 */
package talviria.app.kisyosetsuden.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import talviria.app.kisyosetsuden.utils.LogUtils;

public class ImageDownLoadRequest extends AsyncTaskLoader<Bitmap>{
    private String downLoadUrl_;
    private String memSeqId_;
    /**
     * Null when the loader is built with the two-argument constructor, which turns off both cache
     * lookup and cache storage.
     */
    private LruCache<String, Bitmap> lruCache_;

    /**
     * Constructor
     * @param context アプリのcontext 
     * @param downLoadBundle 取得するImageのURLとユニークID
     * @param lruCache 取得したImageの保存先
     */
    public ImageDownLoadRequest(Context context,Bundle downLoadBundle,LruCache<String, Bitmap> lruCache) {
        super(context);
        downLoadUrl_ = downLoadBundle.getString("download_url");
        memSeqId_ = downLoadBundle.getString("download_id");
        lruCache_ = lruCache;
    }
    /**
     * Constructor
     * @param context アプリのcontext 
     * @param downLoadBundle 取得するImageのURLとユニークID
     */
    public ImageDownLoadRequest(Context context,Bundle downLoadBundle) {
        super(context);
        downLoadUrl_ = downLoadBundle.getString("download_url");
        memSeqId_ = downLoadBundle.getString("download_id");
        lruCache_ = null;
    }
    
    @Override
    public Bitmap loadInBackground() {
        Bitmap bitmap = null;
        if(lruCache_ != null){
            // LruCache lookup with memSeqId_ as the key; a miss returns null and falls through to
            // the download.
            bitmap = lruCache_.get(memSeqId_);
        }
        if (bitmap == null) {
            // An empty URL skips the download, so the result stays null unless the cache supplied
            // it.
            if(!downLoadUrl_.equals("")){
                try {
                    URL url = new URL(downLoadUrl_);
                    InputStream inputStream = url.openStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // decodeStream returns null for data it cannot decode; only real bitmaps go
                    // into the cache, so a failed image is tried again on the next load.
                    if(bitmap != null && lruCache_ != null){
                        lruCache_.put(memSeqId_, bitmap);
                    }
                } catch (MalformedURLException mue) {
                    LogUtils.e("Mylog", "----" + getClass().getSimpleName() + "ImageDownLoadRequest:MalformedURLException@" + Log.getStackTraceString(mue));
                } catch (FileNotFoundException fnfe) {
                } catch (IOException ioe) {
                    LogUtils.e("Mylog", "----ImageDownLoadRequest:IOException@" + Log.getStackTraceString(ioe));
                } catch (Exception e) {
                    LogUtils.e("Mylog", "----ImageDownLoadRequest:Exception@" + Log.getStackTraceString(e));
                }
            }
        }
        return bitmap;
    }
    
    /*
     * (非 Javadoc)
     *
     * @see android.support.v4.content.AsyncTaskLoader#onStartLoading()
     */
    @Override
    protected void onStartLoading(){
        // Starts a fresh load on every start; with a cache, the repeated run is cheap because the
        // lookup answers first.
        forceLoad();
    }
    /*
     * (非 Javadoc)
     *
     * @see android.support.v4.content.AsyncTaskLoader#onStopLoading()
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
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
