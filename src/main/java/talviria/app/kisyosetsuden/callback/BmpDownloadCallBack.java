/*
 * Delivers a downloaded Bitmap together with its save path and source URL.
 */
package talviria.app.kisyosetsuden.callback;

import android.graphics.Bitmap;

/**
 * 画像ダウンロード後のコールバック
 *
 */
public interface BmpDownloadCallBack {
	void onResultCallBack(Bitmap bmp, String savePath, String url);
}
