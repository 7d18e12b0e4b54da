/*
 * Base activity that the app's screens extend; it sets up shared screen parts and dialogs.
 * onCreate removes the title bar, caches the loader and fragment managers, sets the default
 * loading-overlay ids and casts the Application to AntenaContext. createHeader puts a
 * CommonHeaderFragment into a container, and onResume wires its buttons to the overridable hooks
 * pressBackKeyHandle and pressHeaderRightBtn1/2. The two loading overlays are looked up by id when
 * first shown, and the held view doubles as the "shown" flag. Each dialog helper keeps a field
 * that is non-null while its dialog is pending or visible, which blocks duplicates until the
 * dialog's result callback clears it.
 */
package talviria.app.kisyosetsuden.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.fragment.AppMenuDialog;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogMenuCenter;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogMenuFromBottom;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogMenuFromTop;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogSimpleInput;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogYesNo;
import talviria.app.kisyosetsuden.activity.fragment.CommonHeaderFragment;
import talviria.app.kisyosetsuden.activity.fragment.HelpDailogFragment;
import talviria.app.kisyosetsuden.activity.fragment.QuakeFilterDialog;
import talviria.app.kisyosetsuden.activity.fragment.TrainFilterDialog;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.callback.CommonHeaderCallBack;
import talviria.app.kisyosetsuden.callback.QuakeFilterCallBack;
import talviria.app.kisyosetsuden.callback.SimpleStringCallBack;
import talviria.app.kisyosetsuden.callback.TrainFilterCallBack;
import talviria.app.kisyosetsuden.context.AntenaContext;
import talviria.app.kisyosetsuden.model.QuakeFilterDataModel;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.TerminalUtils;

/*
 * Activityのベースクラス
 * */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Both managers are assigned in onCreate and nulled in onDestroy, so subclasses can only use
	 * them between those two calls.
	 */
	protected LoaderManager mLoaderManager;
	protected FragmentManager mFragmentManager;
	private ProgressDialog mWaitDialog = null;
	/**
	 * Non-null exactly between showLoading and closeLoading; the show and close methods test this
	 * field rather than the view's visibility.
	 */
	private LinearLayout loadingNormalLayout_ = null;
	/**
	 * Non-null while the lock overlay is up; onBackPressed checks it to ignore the back key during
	 * that time.
	 */
	private LinearLayout loadingLockLayout_ = null;

	protected boolean mFinishFlg = false;

	/**
	 * Replaced by every createHeader call; setHeaderTextColor reads it without a null check, so a
	 * header must be created first.
	 */
	protected CommonHeaderFragment mHeaderFragment_ = null;
	protected CommonHeaderCallBack mHeaderCallBackFromFragment_ = null;
	
	/**
	 * Zero means "not set": showLoading and showDisplayLockLoading then only log an error.
	 * onCreate sets defaults, which subclasses may replace through the setters.
	 */
	private int loadingNormalLayoutId_ = 0;
	private int loadingLockLayoutId_ = 0;
	@SuppressWarnings("unused")
	private int passCodeLockLayoutId_ = 0;
	



	// ダイアログ
	protected AppMenuDialog mAppMenuDialog = null;
	/**
	 * Each dialog field is set inside the posted runnable that creates the dialog and reset to
	 * null by that dialog's result callback, so it serves as the "already showing" guard for its
	 * show method.
	 */
	protected HelpDailogFragment mHelpDialog = null;
	protected TrainFilterDialog mTrainFilterDialog = null;
	protected QuakeFilterDialog mQuakeFilterDialog = null;
	protected CommonDialogSimpleInput mSimpleInputDialog = null;
	protected CommonDialogYesNo mYesNoDialog = null;
	protected CommonDialogYesNo mSimpleDialog = null;
	protected CommonDialogMenuFromTop mMenuDialogFromTop = null;
	protected CommonDialogMenuCenter mMenuDialogCenter = null;
	protected CommonDialogMenuFromBottom mMenuDialogFromBottom = null;
	
	protected boolean mNeedPasscodeCheckActivity = true; //パスコードチェックを行うかどうか

	// Application
	protected AntenaContext mAntenaContext;

	// Fragment遷移中かどうかを保持
	private boolean isFragmentTransfering_ = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before any content view is set, so subclasses
		// must call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mLoaderManager = getSupportLoaderManager();
		mFragmentManager = this.getSupportFragmentManager();
		
		//デフォルト
		setLoadingNormalLayoutId(R.id.activity_default_loading_normal);
		// The ids are resolved only when a loading overlay is first shown, so the content view set
		// by the subclass must contain them by then.
		setLoadingLockLayoutId(R.id.activity_default_loading_lock);
		
		// The cast requires the app's Application class to be AntenaContext; any other class
		// throws ClassCastException here.
		mAntenaContext = (AntenaContext) this.getApplication();
	}
	
	/*
	 * ヘッダーを取得
	 * */
	public CommonHeaderFragment getHeaderFragment(){
		return mHeaderFragment_;
	}






	/*
	 * 通常時ローディングを表示するLayoutのidを設定
	 * */
	protected void setLoadingNormalLayoutId(int layoutid){
		loadingNormalLayoutId_ = layoutid;
	}
	
	/*
	 * Lock時ローディングを表示するLayoutのidを設定
	 * */
	protected void setLoadingLockLayoutId(int layoutid){
		loadingLockLayoutId_ = layoutid;
	}
	
	/*
	 * パスコードロックを表示するLayoutのidを設定
	 * */
	protected void setPasscodeLockLayoutId(int layoutid){
		passCodeLockLayoutId_ = layoutid;
	}

	/*
	 * headerを生成
	 * */
	@SuppressLint("CommitTransaction")
	@SuppressWarnings("unused")
	protected void createHeader(String title,
			boolean leftbtnvisible,
			boolean rightbtnvisible){
		LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★"+this.getClass().getSimpleName()+":createHeader_@:");
		
		/* 
		 * ヘッダの設定
		 * */
		FragmentTransaction mFragmentTransaction = null;

		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Header button callbacks are attached only in onResume, so a header created after
		// onResume has no button callbacks until the activity resumes again.
		mHeaderFragment_ = new CommonHeaderFragment();
		mHeaderFragment_.initBackBtnVisible(leftbtnvisible);

		/*
		 * ヘッダーコンテナの指定をコンテントビューのIDに
		 * */
		View container_header = findViewById(R.id.activity_default_header_container);
		// The container is made visible explicitly, so the header shows even if the layout
		// declares the container hidden or gone.
		container_header.setVisibility(View.VISIBLE);
		
		mFragmentTransaction.replace(R.id.activity_default_header_container, mHeaderFragment_, "header_fragment");
		// commit() schedules the transaction rather than running it at once, so the title and
		// right-button settings below are applied to the fragment object before it is attached.
		mFragmentTransaction.commit();

		mHeaderFragment_.initTitleString(title);
		
		mHeaderFragment_.initRightBtnVisible(rightbtnvisible);

	}

	/*
	 * headerを指定したコンテナに生成
	 * */
	@SuppressLint("CommitTransaction")
	@SuppressWarnings("unused")
	protected void createHeader(int container,String title,
			boolean leftbtnvisible,
			boolean rightbtnvisible){
		
		/* 
		 * ヘッダの設定
		 * */
		FragmentTransaction mFragmentTransaction = null;

		// Same steps as the other overload, but into a caller-chosen container and under the tag
		// "fragment", which the menu and filter dialogs below also use when shown.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mHeaderFragment_ = new CommonHeaderFragment();
		mHeaderFragment_.initBackBtnVisible(leftbtnvisible);

		/*
		 * ヘッダーコンテナの指定をコンテントビューのIDに
		 * */
		View container_header = findViewById(container);
		// findViewById returns null when the container id is not in the current layout, and this
		// call then throws NullPointerException.
		container_header.setVisibility(View.VISIBLE);
		
		mFragmentTransaction.replace(container, mHeaderFragment_, "fragment");
		mFragmentTransaction.commit();

		mHeaderFragment_.initTitleString(title);
		
		mHeaderFragment_.initRightBtnVisible(rightbtnvisible);

	}
	
	
	/*
	 * ヘッダータイトルの色を指定
	 * */
	protected void setHeaderTextColor(int color){
		// Throws NullPointerException if neither createHeader overload has run yet.
		mHeaderFragment_.initTitleTextColor(color);
	}
	
	/*
	 * 右ボタンの画像指定
	 * */
	public void changeHeaderRightBtnDrawable(int id){
		// Does nothing when no header exists yet.
		if(mHeaderFragment_!=null){
			mHeaderFragment_.changeRightBtn1DrawableId(id);
		}
	}	
	
	/*
	 * ヘッダーのコールバック設定（Activityで使用時）
	 * */
	private void setHeaderCallbacks() {
		// Builds one callback that routes the three header buttons to the overridable hooks; the
		// callback is re-created and re-set on every resume.
		if (mHeaderFragment_ != null) {
			CommonHeaderCallBack callback = new CommonHeaderCallBack() {
				@Override
				public void onBackBtnPress(){
					if(!pressBackKeyHandle()){
						// The back button calls FragmentActivity's onBackPressed directly. This
						// skips this class's override, so the header back button still works while
						// the lock overlay is showing; only the hook's result decides.
						BaseFragmentActivity.super.onBackPressed();
					}
				}
				@Override
				public void onRightBtn1Press(){
					pressHeaderRightBtn1();
				}
				@Override
				public void onRightBtn2Press(){
					pressHeaderRightBtn2();
				}
			};
			mHeaderFragment_.setHeaderBtnCallBack(callback);
		}

	}	
	
	/*
	 * ヘッダーのコールバック設定（Fragmentで使用時）
	 * */
	public void setHeaderCallBackFromFragment(CommonHeaderCallBack callback){
		// Only stored here; it is cleared again in onDestroy.
		mHeaderCallBackFromFragment_ = callback;
	}


	
	@Override
	protected void onResume() {
		try {

			// super.onResume sits inside the try, so any exception from it or from the steps below
			// is logged and not rethrown.
			super.onResume();

			// 現在のActivityを保持
			mAntenaContext.setNowActivity(this);
			
			//遷移中フラグ解除
			setFragmentTransfering(false);
			
			setHeaderCallbacks();
			
			
		} catch (Exception e) {
			LogUtils.e("Mylog","BaseActivity_onResume:" + Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		// The class's simple name is recorded before super.onPause, on every pause, including the
		// pause that comes before finishing.
		mAntenaContext.setStopActivityName(this.getClass().getSimpleName());
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {

			// The lock overlay's click listener is removed before the reference is dropped.
			if (loadingLockLayout_ != null)loadingLockLayout_.setOnClickListener(null);

			// Every cached reference is nulled, so no helper method may be called on this activity
			// after onDestroy.
			mLoaderManager = null;
			mFragmentManager = null;
			mWaitDialog = null;
			loadingNormalLayout_ = null;
			loadingLockLayout_ = null;
			mAntenaContext = null;
			mHeaderFragment_ = null;
			mHeaderCallBackFromFragment_ = null;
			mAppMenuDialog = null;
			mHelpDialog = null;
			mTrainFilterDialog = null;
			mQuakeFilterDialog = null;
			mSimpleInputDialog = null;
			mYesNoDialog = null;
			mSimpleDialog = null;
			mMenuDialogFromTop = null;
			mMenuDialogCenter = null;
			mMenuDialogFromBottom = null;
			
			
			super.onDestroy();

		} catch (Exception e) {
			LogUtils.e("Mylog","**********************"
					+ this.getClass().getSimpleName() + ":_onDestroy@"
					+ Log.getStackTraceString(e));
		}
	}

	/**
	 * Applicationを返却
	 */
	public AntenaContext getAntenaContext() {
		return mAntenaContext;
	}
	
	
	/*
	 * 警告用ダイアログ（選択リスナーなし）
	 * */
	public void showSimpleDialog(String title,String msg){
		// A null callback means the dialog just closes with no result delivered.
		this.showSimpleDialog(title, msg, null);
	}
	
	/*
	 * 警告用ダイアログ（OKのみ）
	 * */
	public void showSimpleDialog(final String title,final String msg,final CommonDialogCallBack callBack){
		// The outer check drops calls while a dialog of this kind exists. Creation is posted with
		// a Handler on the calling thread's looper, so this must be called from a thread that has
		// one, normally the main thread. Example: two taps in the same frame both pass this check
		// because the field is still null; the first posted runnable sets it, and the second sees
		// it at the recheck and returns.
		if (mSimpleDialog == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					// 表示前に重ねて呼ばれたときは先のダイアログだけにする
					if (mSimpleDialog != null) return;
					final Bundle bundle = new Bundle();
					bundle.putString("title_string", title);
					bundle.putString("message_string",msg);

					final CommonDialogCallBack myCallBack = new CommonDialogCallBack() {
						@Override
						public void onResultCallBack(final int row) {
							// The field is cleared before the caller's callback is posted. A
							// caller can therefore open another simple dialog from its callback
							// without being blocked by the guard.
							mSimpleDialog.dismiss();
							mSimpleDialog = null;
							
							if(callBack!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callBack.onResultCallBack(row);
									}});									
							}				

						}
					};
					
					mSimpleDialog = new CommonDialogYesNo();
					mSimpleDialog.setArguments(bundle);
					mSimpleDialog.setCancelable(false);
					mSimpleDialog.setSelectCallBacks(myCallBack);
					// OK-only mode of the yes/no dialog; the chosen row is passed through
					// unchanged.
					mSimpleDialog.setOkOnly(true);
					mSimpleDialog.show(fragmentManager, "");
				}
			});
		}		
	}
	
	
	
	
	
	/*
	 * ロック時ローディング表示
	 * */
	public void showDisplayLockLoading(){
		// Zero id only logs. A second call while the overlay is up does nothing because the view
		// is already held. The id must name a LinearLayout in the current layout, or the cast or
		// the setVisibility call throws.
		if(loadingLockLayoutId_==0){
			LogUtils.e("Mylog",this.getClass().getSimpleName()+":showLoading_loadingLayoutId_が設定されていません@");
		}else if(loadingLockLayout_==null){
			loadingLockLayout_ = (LinearLayout) findViewById(loadingLockLayoutId_);
			loadingLockLayout_.setVisibility(View.VISIBLE);
			// A click listener makes the overlay consume taps; together with the check in
			// onBackPressed this blocks both touch and back key.
			loadingLockLayout_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// タップを受け止めて背面の操作を防ぐ
				}
			});	
		}
	}	
	
	/*
	 * ロック時ローディング非表示
	 * */
	public void closeDisplayLockLoading(){
		// Resetting the field lets the next show look the view up again; a call when nothing is
		// shown does nothing.
		if(loadingLockLayout_!=null){
			try {
				loadingLockLayout_.setOnClickListener(null);
				loadingLockLayout_.setVisibility(View.GONE);
				loadingLockLayout_=null;
			} catch (Exception e) {
				LogUtils.e("Mylog","**********************"+this.getClass().getSimpleName()+":_closeDisplayLockLoading@"+ Log.getStackTraceString(e));		
			}
		}
	}		
	
	
	/*
	 * アプリ内ToastをCenterで表示
	 * */
	public void showToastCenter(String Msg){
		// The application context is passed, not the activity.
		TerminalUtils.showToastCenter(this.getApplicationContext(), Msg);
	}
	
	/*
	 * 画面のローディングを表示
	 * */
	public void showLoading(){
		// Same rules as the lock overlay, but without the tap-blocking listener, and the back key
		// stays active.
		if(loadingNormalLayoutId_==0){
			LogUtils.e("Mylog",this.getClass().getSimpleName()+":showLoading_loadingLayoutId_が設定されていません@");
		}else if(loadingNormalLayout_==null){
			loadingNormalLayout_ = (LinearLayout) findViewById(loadingNormalLayoutId_);
			loadingNormalLayout_.setVisibility(View.VISIBLE);			
		}
	}
	
	/*
	 * 画面のローディングを非表示
	 * */
	public void closeLoading(){
		// Hides the overlay and drops the reference; calling it when nothing is shown does
		// nothing.
		if(loadingNormalLayout_!=null){
			try {
				loadingNormalLayout_.setVisibility(View.GONE);
				loadingNormalLayout_=null;
			} catch (Exception e) {
				LogUtils.e("Mylog","**********************"+this.getClass().getSimpleName()+":_closeLoading@"+ Log.getStackTraceString(e));		
			}
		}
	}
	
	
	
	/*
	 * アクティビティを遷移してアニメーション（ToLeft）
	 * */
	public void callStartActivitySlideInTransition(Intent intent){
		// The flag blocks repeated starts, for example a double tap, until onResume clears it. If
		// startActivity throws, the flag is reset at once so a later attempt can run.
		if(!this.isFragmentTransfering()){
			try {
				this.setFragmentTransfering(true);
				startActivity(intent);
				// The slide animations apply to the transition just started, so this call must
				// come right after startActivity.
				overridePendingTransition(R.anim.slidein_left,R.anim.slideout_left);
			} catch (Exception e) {
				setFragmentTransfering(false);
				LogUtils.e("Mylog","**********************"+this.getClass().getSimpleName()+":callStartActivitySlideInTransition:_Exception@"+ Log.getStackTraceString(e));
			}
		}
	}
	
	protected boolean backKeyHandleCheck(){
		return true;
	}
	
	/*
	 * 戻るキー押下時の処理
	 * */
	protected boolean pressBackKeyHandle(){
		// Hook for subclasses: return true to consume the back action. The default false lets the
		// system back behaviour run, both for the hardware key and for the header back button.
		return false;
	}
	
	/*
	 * ヘッダーの右ボタン１を押下時の処理
	 * */
	protected void pressHeaderRightBtn1(){
		
	}
	
	/*
	 * ヘッダーの右ボタン２を押下時の処理
	 * */
	protected void pressHeaderRightBtn2(){
		
	}	
	

	@Override
	public void onBackPressed() {

		// While the lock overlay is up the back key is ignored and the hook is not even called,
		// because the null test short-circuits first.
		if(loadingLockLayout_==null&&!pressBackKeyHandle()){
			super.onBackPressed();
		}
	}	
	
	/*
	 * ダイアログ（テキスト入力）（yesNo）
	 * */
	public void showSimpleInputDialog(final SimpleStringCallBack callback,
			final String title,final String msg,
			final String yesbtntitle,final String nobtntitle,
			final String deftext,
			final int max
	){
		// Same single-instance pattern as showSimpleDialog; the entered text goes to
		// callback.onResultCallBack(String).
		if (mSimpleInputDialog == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mSimpleInputDialog != null) return;
					final Bundle bundle = new Bundle();
					bundle.putString("title_string", title);
					bundle.putString("message_string",msg);

					final SimpleStringCallBack myCallBack = new SimpleStringCallBack() {
						@Override
						public void onResultCallBack(final String text) {
							mSimpleInputDialog.dismiss();
							mSimpleInputDialog = null;
							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onResultCallBack(text);
									}});									
							}				

						}
					};
					
					mSimpleInputDialog = new CommonDialogSimpleInput();
					mSimpleInputDialog.setArguments(bundle);
					mSimpleInputDialog.setCancelable(false);
					mSimpleInputDialog.setSelectCallBacks(myCallBack);
					// yesbtntitle, nobtntitle and deftext must be non-null, because equals is
					// called on them inside the posted runnable. An empty string keeps the
					// dialog's own default.
					if(!yesbtntitle.equals("")){
						mSimpleInputDialog.setBtnYesTitle(yesbtntitle);
					}
					if(!nobtntitle.equals("")){
						mSimpleInputDialog.setBtnNoTitle(nobtntitle);
					}
					if(!deftext.equals("")){
						mSimpleInputDialog.setDefInputText(deftext);
					}
					// max is passed unchanged as the edit text's range.
					mSimpleInputDialog.setEditTextRange(max);
					mSimpleInputDialog.show(fragmentManager, "");
				}
			});
		}
	}	
	
	/*
	 * ダイアログ（実行確認）（yesNo）
	 * */
	public void showYesNoConfirmDialog(final CommonDialogCallBack callback,
			final String title,final String msg,
			final String yesbtntitle,final String nobtntitle
	){
		// Same single-instance pattern; the row chosen in the dialog is forwarded unchanged to the
		// caller's callback.
		if (mYesNoDialog == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mYesNoDialog != null) return;
					final Bundle bundle = new Bundle();
					bundle.putString("title_string", title);
					bundle.putString("message_string",msg);

					final CommonDialogCallBack myCallBack = new CommonDialogCallBack() {
						@Override
						public void onResultCallBack(final int row) {
							mYesNoDialog.dismiss();
							mYesNoDialog = null;
							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onResultCallBack(row);
									}});									
							}				

						}
					};
					
					mYesNoDialog = new CommonDialogYesNo();
					mYesNoDialog.setArguments(bundle);
					mYesNoDialog.setCancelable(false);
					mYesNoDialog.setSelectCallBacks(myCallBack);
					// An empty title keeps the dialog's default button text; null titles throw
					// inside the posted runnable.
					if(!yesbtntitle.equals("")){
						mYesNoDialog.setBtnYesTitle(yesbtntitle);
					}
					if(!nobtntitle.equals("")){
						mYesNoDialog.setBtnNoTitle(nobtntitle);
					}
					mYesNoDialog.show(fragmentManager, "");
				}
			});
		}        	
    }	
	
	/*************************
	 * Menu Dialog
	 * ************************/
	public void showMenuDialogTop(final CommonDialogCallBack callback,
			final String title,final String[] menuTitles,
			final int [] menuIcons,final int [] menuColors
	){
		// The title and the three arrays are put into the bundle as given; the dialog reads them
		// back under these keys.
		if (mMenuDialogFromTop == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mMenuDialogFromTop != null) return;
					final Bundle bundle = new Bundle();
					bundle.putString("title_string", title);
					bundle.putStringArray("menu_titles", menuTitles);
					bundle.putIntArray("menu_icons", menuIcons);
					bundle.putIntArray("menu_colors", menuColors);

					final CommonDialogCallBack myCallBack = new CommonDialogCallBack() {
						@Override
						public void onResultCallBack(final int row) {
							mMenuDialogFromTop.dismiss();
							mMenuDialogFromTop = null;

							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onResultCallBack(row);
									}});									
							}				

						}
					};
					
					mMenuDialogFromTop= new CommonDialogMenuFromTop();
					mMenuDialogFromTop.setArguments(bundle);
					mMenuDialogFromTop.setCancelable(false);
					mMenuDialogFromTop.setSelectCallBacks(myCallBack);
					mMenuDialogFromTop.show(fragmentManager, "fragment");
				}
			});
		}		
	}	
	
	
	/**
	 * defVal goes in as "selected_row", the row the centred menu starts with.
	 */
	public void showMenuDialogCenter(final CommonDialogCallBack callback,
			final String title,final String[] menuTitles,
			final int [] menuColors,final int defVal
	){
		if (mMenuDialogCenter == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mMenuDialogCenter != null) return;
					final Bundle bundle = new Bundle();
					bundle.putString("title_string", title);
					bundle.putStringArray("menu_titles", menuTitles);
					bundle.putIntArray("menu_colors", menuColors);
					bundle.putInt("selected_row", defVal);

					final CommonDialogCallBack myCallBack = new CommonDialogCallBack() {
						@Override
						public void onResultCallBack(final int row) {
							mMenuDialogCenter.dismiss();
							mMenuDialogCenter = null;

							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onResultCallBack(row);
									}});									
							}				

						}
					};
					
					mMenuDialogCenter= new CommonDialogMenuCenter();
					mMenuDialogCenter.setArguments(bundle);
					mMenuDialogCenter.setCancelable(false);
					mMenuDialogCenter.setSelectCallBacks(myCallBack);
					mMenuDialogCenter.show(fragmentManager, "fragment");
				}
			});
		}		
	}	
	
	
	
	/**
	 * noticeStr is optional: when it is null the "menu_notice" key is left out of the bundle.
	 */
	public void showMenuDialogBottom(final CommonDialogCallBack callback,
			final String title,final String[] menuTitles,
			final int [] menuColors,final String noticeStr
	){
		if (mMenuDialogFromBottom == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mMenuDialogFromBottom != null) return;
					final Bundle bundle = new Bundle();
					bundle.putString("title_string", title);
					bundle.putStringArray("menu_titles", menuTitles);
					bundle.putIntArray("menu_colors", menuColors);
					if(noticeStr!=null)bundle.putString("menu_notice", noticeStr);

					final CommonDialogCallBack myCallBack = new CommonDialogCallBack() {
						@Override
						public void onResultCallBack(final int row) {
							mMenuDialogFromBottom.dismiss();
							mMenuDialogFromBottom = null;

							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onResultCallBack(row);
									}});									
							}				

						}
					};
					
					mMenuDialogFromBottom= new CommonDialogMenuFromBottom();
					mMenuDialogFromBottom.setArguments(bundle);
					mMenuDialogFromBottom.setCancelable(false);
					mMenuDialogFromBottom.setSelectCallBacks(myCallBack);
					mMenuDialogFromBottom.show(fragmentManager, "fragment");
				}
			});
		}		
	}
	
	
	
	
	/*
	 * アプリダイアログ
	 * */
	public void showAppMenuDialog(CommonDialogCallBack callback) {
		// Passing an empty string means no "filter_title" key is added.
		showAppMenuDialog(callback,"");
	}
	/**
	 * filterTitle must be non-null, since equals is called on it inside the posted runnable.
	 */
	public void showAppMenuDialog(final CommonDialogCallBack callback,final String filterTitle) {
		if (mAppMenuDialog == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();

			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mAppMenuDialog != null) return;
					// Here the field is assigned before the callback and bundle are built, but
					// still inside the runnable, so the duplicate guard works the same way.
					mAppMenuDialog = new AppMenuDialog();
					Bundle bundle = new Bundle();
					if(!filterTitle.equals(""))bundle.putString("filter_title", filterTitle);
					final CommonDialogCallBack myCallBack = new CommonDialogCallBack() {
						@Override
						public void onResultCallBack(final int row) {
							mAppMenuDialog.dismiss();
							mAppMenuDialog = null;
							
							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onResultCallBack(row);
									}});									
							}				

						}
					};
					mAppMenuDialog.setSelectCallBacks(myCallBack);
					mAppMenuDialog.setArguments(bundle);
					mAppMenuDialog.setCancelable(false);
					mAppMenuDialog.show(fragmentManager, "fragment");
				}
			});
		}

	}	

	/*
	 * ヘルプダイアログ
	 * */
	public void showHelpDialog(final CommonDialogCallBack callback,
			final String dialogTitle,final String[] helpTitles,final String[] helpDetails) {
		// Titles and details go to the dialog as two parallel arrays under separate keys.
		if (mHelpDialog == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();

			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mHelpDialog != null) return;
					mHelpDialog = new HelpDailogFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title_string", dialogTitle);
					bundle.putStringArray("help_titles", helpTitles);
					bundle.putStringArray("help_details", helpDetails);
					
					final CommonDialogCallBack myCallBack = new CommonDialogCallBack() {
						@Override
						public void onResultCallBack(final int row) {
							mHelpDialog.dismiss();
							mHelpDialog = null;
							
							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onResultCallBack(row);
									}});									
							}
						}
					};
					mHelpDialog.setSelectCallBacks(myCallBack);
					mHelpDialog.setArguments(bundle);
					mHelpDialog.setCancelable(false);
					mHelpDialog.show(fragmentManager, "fragment");
				}
			});
		}

	}		
	
	/*
	 * 電車遅延情報のフィルタ用ダイアログ
	 * */
	public void showTrainFilterDialog(final TrainFilterCallBack callback,
			final int selectRowArea,final int selectRowStatus) {
		// The two selected rows are passed in, and the dialog's result comes back as okCancel plus
		// the two new selections.
		if (mTrainFilterDialog == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();

			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mTrainFilterDialog != null) return;
					Bundle bundle = new Bundle();
					bundle.putInt("selected_area", selectRowArea);
					bundle.putInt("selected_status", selectRowStatus);
					
					final TrainFilterCallBack mCallBack = new TrainFilterCallBack() {
						@SuppressWarnings("deprecation")
						@Override
						public void onResultCallBack(final int okCancel,final int selectArea,final int selectStatus) {
							mTrainFilterDialog.dismiss();
							mTrainFilterDialog = null;
							
							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onResultCallBack(okCancel,selectArea,selectStatus);
									}});									
							}
						}
					};
					mTrainFilterDialog = new TrainFilterDialog();
					mTrainFilterDialog.setArguments(bundle);
					mTrainFilterDialog.setCancelable(false);
					mTrainFilterDialog.setSelectCallBacks(mCallBack);
					mTrainFilterDialog.show(fragmentManager, "fragment");
				}
			});
		}
	}	
	
	/*
	 * 地震情報のフィルタ用ダイアログ
	 * */
	public void showQuakeFilterDialog(final QuakeFilterCallBack callback,
			final QuakeFilterDataModel dataModel) {
		// dataModel must be non-null. Its five values are read when the posted runnable runs, not
		// at call time, so changes made to it in between are what the dialog shows.
		if (mQuakeFilterDialog == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();

			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					if (mQuakeFilterDialog != null) return;
					Bundle bundle = new Bundle();
					bundle.putString("quake_filter_place", dataModel.getmFilterPlace());
					bundle.putInt("quake_filter_level_val", dataModel.getmFilterLevelVal());
					bundle.putInt("quake_filter_level_option", dataModel.getmFilterLevelOption());
					bundle.putInt("quake_filter_magni_val", dataModel.getmFilterMagniVal());
					bundle.putInt("quake_filter_magni_option", dataModel.getmFilterMagniOption());
					
					final QuakeFilterCallBack mCallBack = new QuakeFilterCallBack() {
						@Override
						public void onRequestResult(final int okCancel, final QuakeFilterDataModel resultData) {
							// The result model is passed to the caller as received from the
							// dialog; this class does not copy it.
							mQuakeFilterDialog.dismiss();
							mQuakeFilterDialog = null;
							
							if(callback!=null){
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										callback.onRequestResult(okCancel, resultData);
									}});									
							}
						}
					};
					mQuakeFilterDialog = new QuakeFilterDialog();
					mQuakeFilterDialog.setArguments(bundle);
					mQuakeFilterDialog.setCancelable(false);
					mQuakeFilterDialog.setSelectCallBacks(mCallBack);
					mQuakeFilterDialog.show(fragmentManager, "fragment");
				}
			});
		}
	}	
	
	


	

	





	/*
	 * 遷移中フラグをセット
	 * */
	public void setFragmentTransfering(boolean val){
		// Set by callStartActivitySlideInTransition and cleared in onResume; callers may set it
		// themselves to guard their own fragment transitions.
		isFragmentTransfering_ = val;
	}


	/*
	 * Activity（Fragment）が遷移中かどうかを返却（連続遷移防止用）
	 * */
	public boolean isFragmentTransfering(){
		return isFragmentTransfering_;
	}
	
	
}
