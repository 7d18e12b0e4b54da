/*
 * Shows one WebViewFragment whose header title comes from the "title_string" extra, while the
 * whole extras Bundle becomes the fragment's arguments. Any exception during creation is logged
 * with its stack trace and the activity finishes. Both header buttons are forwarded to the
 * fragment's callback. Back handling defers to the fragment whenever it can go back, and
 * finishActivity lets fragments take the same path.
 */
package talviria.app.kisyosetsuden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.fragment.WebViewFragment;
import talviria.app.kisyosetsuden.callback.ActivityResultCallBack;
import talviria.app.kisyosetsuden.utils.LogUtils;

/**
 * WebViewActivity
 */
public class WebViewActivity extends BaseFragmentActivity {
	private ActivityResultCallBack sampleCallback_ = null;
	private WebViewFragment wvFragment_ = null;
	private boolean needBackBtn_ = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The try also covers super.onCreate and setContentView, so a failure in any step of
			// creation ends in finish().
			super.onCreate(savedInstanceState);

			// コンテントビューをXMLリソースから設定する
			setContentView(R.layout.activity_default);
			super.setLoadingNormalLayoutId(R.id.activity_default_loading_normal);

			// ここから固有実装を書いていく

			// インテントから引数をもらってくる
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();

			// サンプルのヘッダ設定し表示
			String title = intent.getStringExtra("title_string");
			boolean needHome = true;
			boolean needRight = false;
			// If the extra is absent, createHeader receives a null title.
			super.createHeader(title, needHome, needRight);

			// フラグメントのロード（再生成時は復元されたフラグメントを使う）
			if (savedInstanceState == null) {
				loadFragment(bundle);
			} else {
				// The fragment manager restores the fragment on recreation, so only the reference
				// is recovered, using the same tag loadFragment adds it with.
				wvFragment_ = (WebViewFragment) mFragmentManager.findFragmentByTag("fragment");
			}
		} catch (Exception e) {
			LogUtils.e("Mylog", "**********************" + getClass().getSimpleName() + ":_onCreate_Exception@" + Log.getStackTraceString(e));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the fragment reference before the base teardown runs.
		wvFragment_ = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only the base class handles results here; no request-code filter or result callback
		// runs.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setSampleCallback(ActivityResultCallBack callback) {
		this.sampleCallback_ = callback;
	}

	// フラグメントのロード
	private void loadFragment(Bundle bundle) {
		wvFragment_ = new WebViewFragment();
		wvFragment_.setArguments(bundle);

		// フラグメント登録
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// The tag "fragment" is what onCreate later looks up after recreation.
		fragmentTransaction.add(R.id.activity_default_container, wvFragment_,
				"fragment");
		fragmentTransaction.commit();
	}

	// 固有の右側ボタン押下処理
	@Override
	protected void pressHeaderRightBtn1()
	{
		// Fragmentのコールバック呼び出し
		if (mHeaderCallBackFromFragment_ != null) {
			mHeaderCallBackFromFragment_.onRightBtn1Press();
		}
	}

	@Override
	protected void pressHeaderRightBtn2()
	{
		// Fragmentのコールバック呼び出し
		if (mHeaderCallBackFromFragment_ != null) {
			// The second header button follows the same rule as the first: nothing happens while
			// the fragment callback is null.
			mHeaderCallBackFromFragment_.onRightBtn2Press();
		}
	}

	/**
	 * 一部Fragmentから呼び出すためのFinish処理
	 */
	public void finishActivity()
	{
		// 親に戻ってもらうのでFinishする
		pressBackKeyHandle();
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A long back press closes immediately, without asking the fragment whether it can go
			// back.
			finishActivityTransition();
			return true;

		}
		return super.onKeyLongPress(keyCode, event);
	}

	private void finishActivityTransition() {

		Intent intent = new Intent();
		// overridePendingTransition must follow finish() for the slide to apply to this exit.
		setResult(RESULT_OK, intent);
		finish();

		// アクティビティ遷移アニメーション
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_right);
	}

	@Override
	protected boolean pressBackKeyHandle() {
		// 戻る
		if (super.backKeyHandleCheck()) {
			// Fragment側で戻るがある場合は優先でそっちを
			if (wvFragment_ != null && wvFragment_.canGoBack()) {
				// 何もしない
			} else {
				// Closing also needs needBackBtn_; when it is false the back key is consumed and
				// nothing happens.
				if (needBackBtn_) {
					finishActivityTransition();
				}
			}
		}
		// finishActivity relies on this path, so a fragment asking to finish is ignored while it
		// can still go back or while backKeyHandleCheck refuses.
		return true;
	}
}
