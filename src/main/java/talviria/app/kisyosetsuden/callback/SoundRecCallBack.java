/*
 * Returns a result code, SELECT_OK being 1, and a chosen recording path.
 */
package talviria.app.kisyosetsuden.callback;

/**
 * 録音データ選択用コールバックIF
 *
 */
public interface SoundRecCallBack {
	
	public static final int SELECT_OK = 1;
	
	 void onResultCallBack(int result, String path);
}
