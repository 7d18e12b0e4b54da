/*
 * Returns a quake filter's result code together with the chosen filter data.
 */
package talviria.app.kisyosetsuden.callback;

import talviria.app.kisyosetsuden.model.QuakeFilterDataModel;

/**
 * 地震フィルタコールバック
 *
 */
public interface QuakeFilterCallBack {
	void onRequestResult(int resultCode, QuakeFilterDataModel filterData);
}
