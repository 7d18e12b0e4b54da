/*
 * Hosts one BookMarkFragment in the default container under a header with back navigation. Backing
 * out returns RESULT_OK with an empty Intent. Results for request id 0 are passed on to a callback
 * registered through setSampleCallback.
 */
package talviria.app.kisyosetsuden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.fragment.BookMarkFragment;
import talviria.app.kisyosetsuden.callback.ActivityResultCallBack;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class BookMarkActivity extends BaseFragmentActivity{

	/**
	 * Stays null until setSampleCallback is called; until then, results for id 0 are dropped.
	 */
	private ActivityResultCallBack sampleCallback_ = null;
	@Override
    protected void pressHeaderRightBtn1() {
		
	}

	@Override
    protected void pressHeaderRightBtn2() {
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_default);
		
		super.setLoadingNormalLayoutId(R.id.activity_default_loading_normal);

		super.createHeader("リンク集", true, false);

		Bundle bundle = new Bundle();
		
		// 再生成時は復元されたフラグメントをそのまま使う
		if (savedInstanceState == null) loadFragment(bundle);
	}

	@Override
    public void onResume(){
		super.onResume();

	}

	@Override
    protected boolean pressBackKeyHandle() {

		LogUtils.e("Mylog", getClass().getSimpleName()
				+ ":pressBackKeyHandle@");

		// When the base check refuses, the back press is still reported as handled, so nothing
		// else reacts to it.
		if (!super.backKeyHandleCheck()) return true;

		final Intent intent = new Intent();
		setResult(RESULT_OK,intent);

		finish();

		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_right);

		return true;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Keeps only the low 16 bits, because the support FragmentActivity packs a fragment index
		// into the upper bits. For example, request 0x00010005 from a fragment maps to 5.
		final int callBackId = 0x0000ffff & requestCode ;

		switch (callBackId) {
		case 0:
		{

			if (RESULT_OK == resultCode) {
				LogUtils.i("Mylog", getClass().getSimpleName()
						+ ":_result ok!!!!" + "@");

			}

			if(sampleCallback_ != null){
				// A result with no Intent reaches the callback as a null Bundle, so callbacks must
				// accept null.
				final Bundle bundle = intent != null ? intent.getExtras() : null;
				sampleCallback_.onResultCallBack(bundle);
			}

			break;
		}

		}
	}

	public void setSampleCallback(ActivityResultCallBack callback){
		sampleCallback_ = callback;
	}

	private void loadFragment(Bundle bundle){

		BookMarkFragment fragment = new BookMarkFragment();

		// The fragment receives an empty Bundle, so it starts without any arguments.
		fragment.setArguments(bundle);

		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.add(R.id.activity_default_container, fragment, "fragment");
		ft.commit();

	}
}
