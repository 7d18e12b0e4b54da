/*
 * Shows a settings screen made of one SettingFragment, which receives the launching Intent's
 * extras as its arguments and is added only on first creation. No reference to the fragment is
 * kept, so back handling never consults it. Once the base class's backKeyHandleCheck allows it,
 * the screen returns RESULT_OK to its parent and closes with a right-slide animation.
 */
package talviria.app.kisyosetsuden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.fragment.SettingFragment;
import talviria.app.kisyosetsuden.callback.ActivityResultCallBack;
import talviria.app.kisyosetsuden.utils.LogUtils;

/**
 * 通常アクティビティ
 */
public class SettingActivity extends BaseFragmentActivity {
	private ActivityResultCallBack sampleCallback_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// コンテントビューをXMLリソースから設定する
		setContentView(R.layout.activity_default);
		super.setLoadingNormalLayoutId(R.id.activity_default_loading_normal);

		// サンプルのヘッダ設定し表示
		String title = "設定";
		boolean needHome = true;
		boolean needRight = false;

		// needRight is false, so no right button is shown and both right-button hooks below stay
		// empty.
		super.createHeader(title, needHome, needRight);

		// ここから固有実装を書いていく

		// インテントから引数をもらってくる
		Intent intent = getIntent();
		// The extras may be null when the Intent carries none; they are passed unchanged as the
		// fragment's arguments.
		Bundle bundle = intent.getExtras();

		// フラグメントのロード（再生成時は復元されたフラグメントをそのまま使う）
		if (savedInstanceState == null) loadFragment(bundle);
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
			// Request codes with any of the low 16 bits set stop here; for example 0x20000
			// continues while 2 does not.
			return;
		}

		if (resultCode == RESULT_OK) {
			LogUtils.i("Mylog", getClass().getSimpleName() + ":_result ok!!!!@");
		}
		if (sampleCallback_ != null) {
			Bundle bundle = data != null ? data.getExtras() : null;
			// The callback gets null when no data Intent was returned, and runs for any result
			// code.
			sampleCallback_.onResultCallBack(bundle);
		}
	}

	public void setSampleCallback(ActivityResultCallBack callback) {
		this.sampleCallback_ = callback;
	}

	// フラグメントのロード
	private void loadFragment(Bundle bundle) {
		SettingFragment newFragment = new SettingFragment();
		// パラメータのセット
		newFragment.setArguments(bundle);

		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.activity_default_container, newFragment, "fragment");
		fragmentTransaction.commit();
	}

	// 固有の右側ボタン押下処理
	@Override
	protected void pressHeaderRightBtn1()
	{
	}

	@Override
	protected void pressHeaderRightBtn2()
	{
	}

	@Override
	protected boolean pressBackKeyHandle() {
		// 戻る
		LogUtils.e("Mylog", getClass().getSimpleName() + ":pressBackKeyHandle@");
		if (super.backKeyHandleCheck()) {
			// 親に戻ってもらうのでFinishする
			Intent intent = new Intent();
			// Returns true even when the check fails, so the back key is consumed without closing
			// the screen in that case.
			setResult(RESULT_OK, intent);
			finish();
			// アクティビティ遷移アニメーション
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_right);
		}
		return true;
	}
}
