/*
 * Passes back one boxed Boolean, which may therefore also be null.
 */
package talviria.app.kisyosetsuden.callback;

/**
 * Booleanを返すコールバックIF
 *
 */
public interface SimpleBooleanCallBack {
	 void onResultCallBack(Boolean result);
}
