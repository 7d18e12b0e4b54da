/*
 * Hosts a search screen whose content is one SearchPagerFragment. The fragment gets the launching
 * Intent's extras as its arguments, is added to the default container under the tag "fragment",
 * and is found again by that tag after recreation. The base class supplies the header, the loading
 * layout and the back-key path, and this class fills in its hooks. The first header button is
 * forwarded to the fragment's callback. A back press closes the screen with a right slide only
 * when the fragment cannot go back, while a long back press closes it at once.
 */
package talviria.app.kisyosetsuden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.fragment.SearchPagerFragment;
import talviria.app.kisyosetsuden.callback.ActivityResultCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.utils.LogUtils;

/**
 * 通常Activity
 */
public class SearchPagerActivity extends BaseFragmentActivity {
	private ActivityResultCallBack sampleCallback_ = null;
	private SearchPagerFragment mFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the flag is on, main-thread disk and network access is only logged, but a leaked
		// SQLite object ends the process through penaltyDeath.
		if (AppConstants.NEED_STRICT_MODE) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		setContentView(R.layout.activity_default);
		super.setLoadingNormalLayoutId(R.id.activity_default_loading_normal);

		String title = "情報検索";
		boolean needHome = true;
		boolean needRight = false;

		super.createHeader(title, needHome, needRight);

		// ここから固有実装を書いていく

		// インテントから引数をもらってくる
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// フラグメントのロード（再生成時は復元されたフラグメントを使う）
		if (savedInstanceState == null) {
			loadFragment(bundle);
		} else {
			// After recreation the fragment manager has already restored the fragment, so adding
			// it again would stack a second copy; this tag must match the one used in
			// loadFragment.
			mFragment = (SearchPagerFragment) mFragmentManager.findFragmentByTag("fragment");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 戻り値はもらえるようにしておく
		if ((requestCode & 0xffff) != 0) {
			// Only request codes whose low 16 bits are all zero reach the callback: 0x10000
			// passes, while 1 or 0x10001 return here.
			return;
		}

		if (resultCode == RESULT_OK) {
			LogUtils.i("Mylog", getClass().getSimpleName() + ":_result ok!!!!@");
		}
		if (sampleCallback_ != null) {
			// The callback is invoked whatever the result code, with the result extras or with
			// null when no data Intent came back.
			Bundle bundle = data != null ? data.getExtras() : null;
			sampleCallback_.onResultCallBack(bundle);
		}
	}

	public void setSampleCallback(ActivityResultCallBack callback) {
		this.sampleCallback_ = callback;
	}

	// フラグメントのロード
	private void loadFragment(Bundle bundle) {
		// フラグメントのロード
		mFragment = new SearchPagerFragment();
		mFragment.setArguments(bundle);

		// 表示登録
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.activity_default_container, mFragment, "fragment");
		fragmentTransaction.commit();

	}

	// 固有の右側ボタン押下処理
	@Override
	protected void pressHeaderRightBtn1()
	{
		// Fragmentのコールバック呼び出し
		if (mHeaderCallBackFromFragment_ != null) {
			// mHeaderCallBackFromFragment_ is set outside this class; while it is null the button
			// does nothing.
			mHeaderCallBackFromFragment_.onRightBtn1Press();
		}
	}

	@Override
	protected void pressHeaderRightBtn2()
	{
		// 固有の右側2つ目ボタン押下処理
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A long back press bypasses both backKeyHandleCheck and the fragment's canGoBack.
			finishActivityTransition();
			return true;

		}
		return super.onKeyLongPress(keyCode, event);
	}

	private void finishActivityTransition() {

		Intent intent = new Intent();
		// The parent always receives RESULT_OK with an empty Intent; overridePendingTransition
		// comes after finish() so the slide applies to this exit.
		setResult(RESULT_OK, intent);
		finish();

		// アクティビティ遷移アニメーション
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_right);
	}

	@Override
	protected boolean pressBackKeyHandle() {
		// 戻る
		LogUtils.e("Mylog", getClass().getSimpleName() + ":pressBackKeyHandle@");
		// Returning true on every path consumes the back key; when backKeyHandleCheck is false, or
		// the fragment can go back, the screen stays open.
		if (super.backKeyHandleCheck()) {
			// Fragment側で戻るがある場合は優先でそっちを
			if (mFragment != null && mFragment.canGoBack()) {
				;
			} else {
				// アクティビティ側で処理
				finishActivityTransition();
			}
		}
		return true;
	}
}
