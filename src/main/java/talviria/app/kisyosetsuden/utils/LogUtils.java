/*
 * Empty logging methods named after android.util.Log levels. Every method body is empty, so no
 * call here writes any output.
 */
package talviria.app.kisyosetsuden.utils;

/**
 * デバグ用ログの窓口クラス(現在は何も出力しない)
 */
public class LogUtils {

	/*-----------------------------------------------------------------------*/
	/*デバグ用メッセージ*/

	public static final void d(String Title, String text) {
	}

	public static final void i(String Title, String text) {
	}

	public static final void e(String Title, String text) {
	}

	public static final void v(String Title, String text) {
	}

	public static final void w(String Title, String text) {
	}
}
