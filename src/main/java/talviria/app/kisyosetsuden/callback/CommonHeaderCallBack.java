package talviria.app.kisyosetsuden.callback;

/**
 * ヘッダーの汎用ボタンリスナー
 *
 */
public interface CommonHeaderCallBack {
	
	/**
	 * 戻るボタン押下
	 */
	void onBackBtnPress();
	
	/**
	 * 右１ボタン押下
	 */
	void onRightBtn1Press();
	
	/**
	 * 右２ボタン押下
	 */
	void onRightBtn2Press();
}
