/*
 * Shows one SampleFragment in the default layout and passes activity results to a callback
 * registered through setSampleCallback. The fragment is added only on a fresh start. A result
 * whose low 16 request-code bits are zero reaches the callback as its extras bundle. The back key
 * closes the screen with RESULT_OK, but only when the base class check passes.
 */
package talviria.app.kisyosetsuden.activity.fragment.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.BaseFragmentActivity;
import talviria.app.kisyosetsuden.callback.ActivityResultCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class SampleActivity extends BaseFragmentActivity{

	/**
	 * Stays null until setSampleCallback is called; until then a result is at most logged.
	 */
	private  ActivityResultCallBack sampleCallback_ = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//ヘッダー表示設定(通常表示)
		setContentView(R.layout.activity_default);
		super.setLoadingNormalLayoutId(R.id.activity_default_loading_normal);
		
		Bundle bundle = new Bundle();
		// Skipping the add on a restored state avoids stacking a second fragment on top of the one
		// the framework recreates.
		if (savedInstanceState == null) loadFragment(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
    /**
     * 画面結果による処理
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Keeps only the low 16 bits: a request code of 0x00010000 gives 0 and is handled below,
		// while 5 gives 5 and is ignored.
		int callBackId = 0x0000FFFF & requestCode;		
	    
		if(callBackId == 0) {
 
	      //OK
	      if(resultCode == Activity.RESULT_OK) {
	    	  LogUtils.i(AppConstants.TAG, getClass().getSimpleName() + ":_result ok!!!!@");
	      }
	      
	      if(sampleCallback_ != null) {
    	      // A null intent yields null extras, so the callback has to accept null.
    	      Bundle extras = intent != null ? intent.getExtras() : null;
	    	  sampleCallback_.onResultCallBack(extras);
	      }
		}
	}

	public void setSampleCallback(ActivityResultCallBack callback) {
		sampleCallback_ = callback;
	}

	private void loadFragment(Bundle bundle) {
        SampleFragment sampleFragment = new SampleFragment();
        sampleFragment.setArguments(bundle);
        
        FragmentTransaction fragmentTransction = mFragmentManager.beginTransaction();
        
    	fragmentTransction.add(R.id.activity_default_container, sampleFragment, "fragment");
    	fragmentTransction.commit();
	}
	
	@Override
	protected void pressHeaderRightBtn1() {
	}

	@Override
	protected void pressHeaderRightBtn2() {
	}

	/**
	 * back keyを制御する
	 */
	@Override
	protected boolean pressBackKeyHandle() {
		LogUtils.e(AppConstants.TAG, getClass().getSimpleName() + ":pressBackKeyHandle@");
		
		// setResult comes before finish() so the caller sees RESULT_OK, and the transition
		// override follows finish() to replace its animation.
		if(super.backKeyHandleCheck()) {
	    	  Intent intent = new Intent();
	    	  setResult(Activity.RESULT_OK, intent);
	    	  finish();
	    	  overridePendingTransition(R.anim.slidein_right, R.anim.slideout_right);
		}
		// Returns true whether or not the screen was closed.
		return true;
	}
	
}
