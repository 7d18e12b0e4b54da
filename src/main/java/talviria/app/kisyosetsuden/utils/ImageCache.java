package talviria.app.kisyosetsuden.utils;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;

import talviria.app.kisyosetsuden.constants.AppConstants;

/*
 * イメージキャッシュの使い方
 * 初期化
 * (画面繊維の際cacheを破棄する)
 * 
 *		ImageCache iCache = ImageCache.getInstance();
 *		LruCache<String, Bitmap> lruCache = iCache.getLruCacheProfileThumbnail();
 *
 *
 * cacheへの追加
 *
 * synchronized (lruCache) {
 *bitmapによる
 *　lruCache.put(UniqueId, mBitmap);
 *}
 *
 * cache破棄
 * synchronized (lruCache) {
 *		lruCache.evictAll();
 *}
 *
 * cache 取得 SIZEの制限を引っかかった場合NGとする
 * synchronized (lruCache) {
 *
 *		Bitmap cacheBMP = lruCache.get(UniqueId);
 *		if (cacheBMP == null || cacheBMP.isRecycled()) {
 *			//cacheがNG bitmapがなければＯＫ
 *		} else {
 *			mListView.setImageDrawable(writedraw);
 *			//イメージをcacheから取得る
 *		}
 * 
 */


public class ImageCache extends Fragment {


	/* メンバ変数 */
	private static ImageCache instance_ = null;
	private LruCache<String, Bitmap> profileThumbnailCache_;

	public ImageCache() {
		// The size limit is counted in bytes, because sizeOf below reports each entry's bitmap
		// byte count, so MAX_CACHE_SIZE must use the same unit.
		profileThumbnailCache_ = new LruCache<String, Bitmap>(AppConstants.MAX_CACHE_SIZE) {
			// SIZEはbitmapのバイト数で数える
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A 100×100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	
	/**
	 * Get LruCache Bitmap
	 * 
	 * @return
	 */
	public LruCache<String, Bitmap> getLruCacheProfileThumbnail() {
		return profileThumbnailCache_;
	}




	/**
	 * シングルトンインスタンス取得
	 * 
	 * @return
	 */
	public static synchronized ImageCache getInstance() {

		if (instance_ == null) {
			// Created on the first call and then held in a static field, so every caller shares
			// one cache for the life of the process.
			instance_ = new ImageCache();
		}

		return instance_;
	}


}
