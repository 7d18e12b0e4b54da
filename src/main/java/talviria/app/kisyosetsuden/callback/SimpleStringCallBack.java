/*
 * Passes back a single String result to the caller.
 */
package talviria.app.kisyosetsuden.callback;

/**
 * Stringを返すコールバックIF
 *
 */
public interface SimpleStringCallBack {
	 void onResultCallBack(String result);
}
