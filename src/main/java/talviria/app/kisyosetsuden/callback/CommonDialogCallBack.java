/*
 * Reports a dialog's outcome as a single int result code.
 */
package talviria.app.kisyosetsuden.callback;

/**
 * 汎用ダイアログ用コールバック
 *
 */
public interface CommonDialogCallBack {
	void onResultCallBack(int result);
}
