/*
 * Helpers that save, decode, scale and rotate bitmaps using Android's BitmapFactory, Matrix and
 * ExifInterface. getAlignImage chains the rest: it reads the EXIF orientation with
 * getImageOrientation, decodes a reduced copy with resizeImage, then rotates it to match.
 * saveBitmapToLocal and changeScale stand alone.
 */
package talviria.app.kisyosetsuden.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	
	/* 画像 変換処理*/ //////////////////////////////////////////////
	//アプリの内部ストレージにJPEGとして保存
	public static String saveBitmapToLocal(Context myContext , Bitmap mBitmap) {
		// Stays "" unless the write completes, so an empty result means the save failed. The file
		// name is fixed, so each call overwrites the previous upload_file.jpg.
		String result = "";
		try {
			File filesDir = myContext.getFilesDir();
			String fileName = "upload_file.jpg";
			File file = new File(filesDir, fileName);
			FileOutputStream fos = new FileOutputStream(file);

			//圧縮
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.close();

			result = filesDir.getPath() + "/"+ fileName;

		} catch (Exception e) {
			Log.e("Error", "" + e.toString());
		}

		return result;
	}

	
	/**
	 * 画像をリサイズする
	 * @param path
	 * @return
	 */
	public static Bitmap resizeImage(String path){
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decodeFile fills only outWidth and outHeight and
		// allocates no pixels, so the real size is known before the full decode.
		options.inJustDecodeBounds = true;
		//ファイルを読み込んで BitmapFactory.Optionsを返す
		BitmapFactory.decodeFile(path , options);	
		int height = options.outHeight;
		//Heightより縮小率を決める
		options.inSampleSize = (height/ 400);
		options.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(path , options );
		
	}
	
	
	/**
	 * 大きさを変える
	 * @param bmp
	 * @param size
	 * @return
	 */
	public static Bitmap changeScale(Bitmap bmp, float size){
		
		//イメージを転換
		Matrix matrix = new Matrix();
		// The same factor is used on both axes, so the aspect ratio is kept: 0.5 turns 200x100
		// into 100x50. The last argument of createBitmap turns on filtering when scaling.
		matrix.postScale(size, size);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		
	}
	
	
	/**
	 * EXIFから方向を読み取る
	 * @param path
	 * @return
	 */
	public static String getImageOrientation(String path) {
		
		String Orientation = "";
		try {
			// Returns "" if the file cannot be read. If the file has no orientation tag,
			// getAttribute gives null, so callers must handle both.
			ExifInterface exif = new ExifInterface(path);
			Orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		
		} catch (Exception e) {
			LogUtils.e("Mylog","**********************:_@"+Log.getStackTraceString(e));
		}
			return Orientation;
		}
	
	
	/**
	 * ファイルをあから取得する
	 * リサイズとともに変換を行う
	 * @param path
	 * @return
	 */
	public static Bitmap getAlignImage(String path) {

		//イメージを読み取る
		String orientationValue = getImageOrientation(path);
		// Null or empty becomes ORIENTATION_UNDEFINED, which matches no case below and leaves the
		// matrix as identity. A value that is not a number throws NumberFormatException.
		int Orientation = (orientationValue == null || orientationValue.isEmpty())
				? ExifInterface.ORIENTATION_UNDEFINED : Integer.parseInt(orientationValue);

		//リサイズを行う
		Bitmap bitmap_ = resizeImage(path);
		
		// イメージを転換
		Matrix matrix = new Matrix();

		switch (Orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.postRotate(90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.postRotate(180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.postRotate(270);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			// Transpose is done as a 270-degree rotation followed by a vertical flip.
			matrix.postRotate(270);
			matrix.postScale(1, -1);
			break;
		}

		// bitmapをmatrixより転換
		return Bitmap.createBitmap(bitmap_, 0, 0, bitmap_.getWidth(),
				bitmap_.getHeight(), matrix, false);

	}
		
	
}
