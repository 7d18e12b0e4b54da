/*
 * Static helpers over Android services: toasts, display size and density, the clipboard, launching
 * other apps, the app's file folder, and decimal division of numeric strings. Every external-app
 * helper builds an Intent and passes it to startOuterActivity. That method adds
 * FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start it, and logs instead of throwing when
 * nothing handles it. The class keeps no state, so its methods can be called in any order.
 */
package talviria.app.kisyosetsuden.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 端末の機能（トースト・画面サイズ・クリップボード・外部アプリ連携など）を扱うコモンクラス
 * ※呼び出し元はアプリケーションContextを渡すため、Intentには FLAG_ACTIVITY_NEW_TASK を付ける
 */
public class TerminalUtils {

	/* トースト */ //////////////////////////////////////////////
	//画面中央にトーストを表示
	public static void showToastCenter(Context myContext, String msg) {
		Toast toast = Toast.makeText(myContext, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	//画面下部にトーストを表示
	public static void showToastBottom(Context myContext, String msg) {
		Toast toast = Toast.makeText(myContext, msg, Toast.LENGTH_SHORT);
		// getYOffset keeps the toast's default distance from the bottom edge, while
		// CENTER_HORIZONTAL centres it across the screen.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toast.getYOffset());
		toast.show();
	}


	/* 画面サイズ */ //////////////////////////////////////////////
	//画面サイズ（px）を取得
	public static Point getDisplaySize(WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		// getSize fills the Point in place with the default display's size in pixels.
		display.getSize(size);
		return size;
	}

	//dpをpxに変換（四捨五入）
	public static int getPxsizeFromDp(Context myContext, int dp) {
		float density = myContext.getResources().getDisplayMetrics().density;
		// Math.round rounds half up, so 16dp at density 2.75 gives 44.0 and becomes 44, and 3dp at
		// density 1.5 gives 4.5 and becomes 5.
		return Math.round(dp * density);
	}


	/* クリップボード */ //////////////////////////////////////////////
	//文字列をクリップボードへコピー
	public static void copyToClipBoard(Context myContext, String text) {
		ClipboardManager cm = (ClipboardManager) myContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip holds one plain-text item labelled "text".
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}


	/* 外部アプリ連携 */ //////////////////////////////////////////////
	//GoogleMapで地名を検索
	public static void callGoogleMap(Context myContext, String place) {
		// Uri.encode escapes spaces and reserved characters in the place name, and the q parameter
		// with coordinates 0,0 asks the map app to search for that text.
		startOuterActivity(myContext, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(place))));
	}

	//LINEへ文章を送る
	public static void sendLineIntent(Context myContext, String text) {
		startOuterActivity(myContext, new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(text))));
	}

	//Twitterへ投稿する
	public static void sendTwitterIntent(Context myContext, String text) {
		startOuterActivity(myContext, new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
	}

	//FaceBookでURLをシェアする
	public static void sendFaceBookIntent(Context myContext, String url) {
		startOuterActivity(myContext, new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url))));
	}

	//メールアプリを件名・本文付きで起動
	public static void sendMailIntent(Context myContext, String subject, String body) {
		// ACTION_SENDTO with a bare mailto: URI resolves only to mail handlers; the subject and
		// body travel as extras, not in the URI.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startOuterActivity(myContext, intent);
	}

	//OS標準のブラウザでURLを開く
	public static void openDefaultBrowser(Context myContext, String url) {
		// The url is parsed as given without encoding, so callers must pass a complete URI.
		startOuterActivity(myContext, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	//アプリケーションContextから外部アプリを起動する（対応アプリが無い場合は何もしない）
	private static void startOuterActivity(Context myContext, Intent intent) {
		try {
			// This flag is required when starting an activity from a non-Activity context; note
			// that it changes the caller's Intent object.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only ActivityNotFoundException is caught, and the method then returns normally, so
			// callers cannot tell that nothing was launched.
			LogUtils.e("Mylog", "**********************" + " startOuterActivity:_@" + e.toString());
		}
	}


	/* その他 */ //////////////////////////////////////////////
	//アプリ内部の保存フォルダのパス（末尾は区切り文字）
	public static String getInnerSavePath(Context myContext) {
		// The trailing File.separator lets callers append a file name directly.
		return myContext.getFilesDir().getPath() + File.separator;
	}

	//数値文字列同士の割り算（now / max）：正確な商を小数4桁で切り捨てた10進の文字列
	public static String divideInt(String now, String max) {
		// Scale 4 with RoundingMode.DOWN truncates toward zero: "2"/"3" gives 0.6666 and "-1"/"3"
		// gives -0.3333. toPlainString avoids exponent notation. Non-numeric text throws
		// NumberFormatException, and a max of zero throws ArithmeticException.
		return new BigDecimal(now).divide(new BigDecimal(max), 4, RoundingMode.DOWN).toPlainString();
	}

}
