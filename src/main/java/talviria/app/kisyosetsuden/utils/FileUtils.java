/*
 * Builds absolute paths inside the app's private files directory for saved quake-information HTML
 * pages and for the ep folder. It also resolves a media Intent to a file path. Every path helper
 * goes through getAppWritingDirectory, which creates the directory when it is missing. Paged names
 * get the page number inserted before .html. Failures while making folders or reading the media
 * provider are logged, not thrown, so a caller sees only a missing folder or a null path.
 */
package talviria.app.kisyosetsuden.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import talviria.app.kisyosetsuden.constants.ApiParameters;

/**
 * ファイル・フォルダの保存先パスを扱うコモンクラス
 */
public class FileUtils {

	/* 地震情報HTMLの保存先 */ //////////////////////////////////////////////
	//天気ウオッチの地震一覧（ページ毎に別ファイル 例：quake_tenki_2.html）
	public static String getSaveFilePathQuakeTenki(Context myContext, int page) {
		// String.replace acts on every ".html" in the constant, so the constant must contain it
		// exactly once. Without it, the page number would never appear and every page would
		// overwrite the same file.
		return getAppFilePath(myContext, ApiParameters.HTML_SAVE_NAME_QUEAK_TENKI.replace(".html", "_" + page + ".html"));
	}

	//Yahooの最新の地震
	public static String getSaveFilePathQuakeYahooNew(Context myContext) {
		return getAppFilePath(myContext, ApiParameters.HTML_SAVE_NAME_QUEAK_YAHOO_NEW);
	}

	//Yahooの地震一覧（ページ毎に別ファイル 例：quake_yahoo_list_2.html）
	public static String getSaveFilePathQuakeYahooList(Context myContext, int page) {
		return getAppFilePath(myContext, ApiParameters.HTML_SAVE_NAME_QUEAK_YAHOO_LIST.replace(".html", "_" + page + ".html"));
	}

	//気象庁の最新の地震
	public static String getSaveFilePathQuakeKisyotyoNew(Context myContext) {
		return getAppFilePath(myContext, ApiParameters.HTML_SAVE_NAME_QUEAK_KISYOTYO_NEW);
	}

	//気象庁の地震一覧
	public static String getSaveFilePathQuakeKisyotyoList(Context myContext) {
		return getAppFilePath(myContext, ApiParameters.HTML_SAVE_NAME_QUEAK_KISYOTYO_LIST);
	}


	//アプリ内部の書き込み用フォルダ直下のファイルパス
	private static String getAppFilePath(Context myContext, String name) {
		return getAppWritingDirectory(myContext) + File.separator + name;
	}


	/* フォルダ */ //////////////////////////////////////////////
	/**
	 * 電力CSV・グラフ画像の保存フォルダ（アプリ内部のfilesフォルダ配下の ep フォルダ、末尾は区切り文字）
	 * 呼び出し側はファイル名をそのまま連結するため、フォルダはここで作成しておく
	 */
	public static String getSaveFolderPath(Context myContext) {
		String path = getAppWritingDirectory(myContext) + File.separator
				+ "ep" + File.separator;
		makeDir(path);
		return path;
	}

	/**
	 * フォルダが無ければ作成する
	 */
	public static void makeDir(String path) {
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				// mkdirs also creates missing parent folders. A false return is only logged, so
				// the caller still receives the path and any later write into it fails there
				// instead.
				if (!dir.mkdirs()) {
					LogUtils.e("Mylog", "**********************" + " makeDir:_作成失敗@" + path);
				}
			}
		} catch (Exception e) {
			LogUtils.e("Mylog", "**********************" + " makeDir:_@" + Log.getStackTraceString(e));
		}
	}

	/**
	 * アプリ内部の書き込み用フォルダ（末尾に区切り文字なし）
	 */
	public static String getAppWritingDirectory(Context myContext) {
		File dir = myContext.getFilesDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// getFilesDir gives an absolute path without a trailing separator, which is why
		// getAppFilePath and getSaveFolderPath add File.separator themselves.
		return dir.getPath();
	}


	/* メディア */ //////////////////////////////////////////////
	/**
	 * ギャラリーなどで選択された画像・動画のファイルパスを取得する
	 * 取得できない場合はnull
	 */
	public static String getMediaPath(Context myContext, Intent intent) {
		String result = null;
		// Returns null before touching the Uri when there is no Intent or it carries no data.
		if (intent == null || intent.getData() == null) {
			return result;
		}
		Uri uri = intent.getData();
		String scheme = uri.getScheme();

		// A file: Uri already carries the filesystem path, so no provider query is needed.
		if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			result = uri.getPath();

		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				// For a content: Uri, the provider is asked for the DATA column. If it returns no
				// row, or does not expose that column (index -1), the result stays null. A query
				// that throws is logged and also leaves null.
				String[] columns = { MediaStore.Images.Media.DATA };
				cursor = myContext.getContentResolver().query(uri, columns, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						result = cursor.getString(index);
					}
				}
			} catch (Exception e) {
				LogUtils.e("Mylog", "**********************" + " getMediaPath:_@" + Log.getStackTraceString(e));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Any other scheme, for example http, matches neither branch and yields null.
		return result;
	}

}
