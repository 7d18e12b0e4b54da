/*
 * Receives an API request's result model, through separate success and error methods.
 */
package talviria.app.kisyosetsuden.callback;

import talviria.app.kisyosetsuden.model.RequestResultModel;

/**
 * APIの通信結果コールバック
 *
 */
public interface ResultCallBack {
	void onRequestResult(RequestResultModel result);
	void onRequestError(RequestResultModel result);
}
