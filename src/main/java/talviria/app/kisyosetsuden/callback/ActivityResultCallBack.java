/*
 * Receives the extras Bundle a launched screen returns as its result.
 */
package talviria.app.kisyosetsuden.callback;

import android.os.Bundle;

/**
 * Activity呼び出しのコールバックIF
 *
 */
public interface ActivityResultCallBack {
	 void onResultCallBack(Bundle extras);
}
