/*
 * Signals a request's success or failure without carrying any data.
 */
package talviria.app.kisyosetsuden.callback;

/**
 * 単純なコールバックIF、リクエスト、結果
 *
 */
public interface SimpleCallBack {
	 void onRequestResult();
	 void onRequestError();	
}
