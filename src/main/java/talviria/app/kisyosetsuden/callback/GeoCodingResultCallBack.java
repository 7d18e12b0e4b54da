/*
 * Receives a geocoding request's result model, through separate success and error methods.
 */
package talviria.app.kisyosetsuden.callback;

import talviria.app.kisyosetsuden.model.GeoCodingResultModel;

/**
 * GeoCodingAPIの通信結果コールバック
 *
 */
public interface GeoCodingResultCallBack {
	void onRequestResult(GeoCodingResultModel result);
	void onRequestError(GeoCodingResultModel result);
}
