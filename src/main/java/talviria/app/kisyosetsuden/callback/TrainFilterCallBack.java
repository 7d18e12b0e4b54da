/*
 * Returns OK (1) or cancel (-1) plus the selected area and status values.
 */
package talviria.app.kisyosetsuden.callback;

/**
 * フィルター用コールバック
 *
 */
public interface TrainFilterCallBack {

	public static final int SELECT_OK = 1;
	public static final int SELECT_CANCEL = -1;
	
	 void onResultCallBack(int okCancel, int selectArea, int selectStatus);
}
