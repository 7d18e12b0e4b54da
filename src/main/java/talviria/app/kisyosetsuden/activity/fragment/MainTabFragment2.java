/*
 * Shows a chosen weather site in a web view inside a tab, with pull-to-refresh and a progress bar
 * for each load. On view creation it reads parallel title and URL arrays from resources and
 * overwrites the first three URLs with saved preferences, then wires up the site selector, the
 * save button and the refresh listener. The page loads the first time the tab is shown with no URL
 * yet, and again whenever the user picks a site; mSelectResourceNo indexes both arrays. The save
 * button stores the current page URL under one of three preference keys and rebuilds the lists.
 * onDestroy tears down the web view and sets webView_ to null.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.costumview.CustomWebView;
import talviria.app.kisyosetsuden.costumview.PressableTextButton;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

/**
 * 天気情報タブ
 *
 */
public class MainTabFragment2 extends BaseTabFragment {

	private SwipeRefreshLayout mSwipeRefreshLayout = null;
	
	private LinearLayout loading_ = null;
	private TextView tvResource_ = null;
	private ProgressBar progressBar_ = null;
	private CustomWebView webView_;

    /**
     * Parallel arrays: the title at index i labels the URL at index i, and mSelectResourceNo picks
     * the pair that is shown.
     */
    private String[] mResourceTitles;
    private String[] mResourceUrls;
	private int mSelectResourceNo = 0;
    /**
     * Saved URLs for the three user slots, copied into mResourceUrls[0] to [2].
     */
    private String mWeather1 = "";
    private String mWeather2 = "";
    private String mWeather3 = "";

	public MainTabFragment2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LogUtils.d("Mylog","★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":_@onCreateView:");
		
		/** Instance */
		initDatas();
		// The lists must be filled before initControls runs, because showResourceTitle at its end
		// reads mResourceTitles.
		initLists();
		
		/** Layout */
		View rootView = inflater.inflate(R.layout.fragment_maintab_2, container, false);
		initControls(rootView);
		return rootView;
	}

    private void initDatas(){
    }

    /**
     * Precondition: the URL array has at least three entries, or the writes at indexes 0 to 2
     * fail. Each preference falls back to the same default URL when nothing is saved. After a save
     * this runs again, so the slot's new URL replaces the old one.
     */
    private void initLists(){
        mResourceTitles = getResources().getStringArray(R.array.weather_site_url_list_label);
        mResourceUrls = getResources().getStringArray(R.array.weather_site_url_list_value);
        mWeather1 = PreferenceUtils.getPreference(mContext, "WeatherResource","http://weather.mobile.yahoo.co.jp/p/weather/top");
        mWeather2 = PreferenceUtils.getPreference(mContext,"WeatherResource2","http://weather.mobile.yahoo.co.jp/p/weather/top");
        mWeather3 = PreferenceUtils.getPreference(mContext,"WeatherResource3","http://weather.mobile.yahoo.co.jp/p/weather/top");
        mResourceUrls[0] = mWeather1;
        mResourceUrls[1] = mWeather2;
        mResourceUrls[2] = mWeather3;
    }

	private void initControls(View rootView){
		tvResource_ = (TextView)rootView.findViewById(R.id.fragment_maintab_2_tv_resource_title);
		
		webView_ =(CustomWebView) rootView.findViewById(R.id.fragment_maintab_2_webview);

		progressBar_ = ((ProgressBar) rootView.findViewById(R.id.fragment_maintab_2_progress));
		// The range 0 to 100 matches the progress values WebChromeClient reports.
		progressBar_.setMax(100);
		progressBar_.setProgress(0);
		progressBar_.setSecondaryProgress(10);
		
		settingWebView();
		
		rootView.findViewById(R.id.fragment_maintab_2_frame_selector).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showResourceSelectDialog();
			}
		});

        PressableTextButton btn = (PressableTextButton)rootView.findViewById(R.id.fragment_maintab_2_btn_save_url);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSaveWeatherTypeUrl();
            }
        });

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_maintab_2_swipe_refresh);
		// The colours depend on the pull-to-refresh setting, and tabShow calls this again, so a
		// changed setting takes effect when the tab is shown again.
		setSwipeRefreshStatus();
		mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

		showResourceTitle();
	}

	private void setSwipeRefreshStatus(){

		// With pull-to-refresh off, the spinner gets the color_zero colours, and the refresh
		// listener stops refreshing at once.
		if(getAntenaContext().isUsePullToRefresh()){

			if(mSwipeRefreshLayout != null) {

				mSwipeRefreshLayout.setColorSchemeResources(
						R.color.color_ptr_1,
						R.color.color_ptr_2,
						R.color.color_ptr_1,
						R.color.color_ptr_2);

			}

		} else {

			if(mSwipeRefreshLayout != null) {

				mSwipeRefreshLayout.setColorSchemeResources(
						R.color.color_zero,
						R.color.color_zero,
						R.color.color_zero,
						R.color.color_zero);

			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void tabShow(){

		LogUtils.d("Mylog","★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":_@tabShow:");
		setSwipeRefreshStatus();

		// Loads only when no URL is set yet, so returning to the tab keeps the current page and
		// its history.
		if(webView_.getUrl() == null || webView_.getUrl().equals("")) {
			loadWebViewFromSelectResource();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		finishWebview();
		super.onDestroy();
	}

	private void loadWebViewFromSelectResource(){

		showResourceTitle();
		// Uses the current index, so mSelectResourceNo must be set before this is called.
		webView_.loadUrl(mResourceUrls[mSelectResourceNo]);
	}

	
	private void showResourceTitle(){
		tvResource_.setText(mResourceTitles[mSelectResourceNo]);
	}
	
	private void settingWebView(){
		
		ProgressDialog progressDialog = new ProgressDialog(this.getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		WebChromeClient client = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				
		            // At 100 the load is done, so the bar hides and any pull-to-refresh spinner
		            // stops. Below 100 the bar is made visible, so each new load shows it again.
		            if (progress >= 100) {
		            	progressBar_.setProgress(progress);
			            progressBar_.setVisibility(View.GONE);
			            mSwipeRefreshLayout.setRefreshing(false);
		            } else {
		            	progressBar_.setProgress(progress);
		            	progressBar_.setVisibility(View.VISIBLE);
		            }
		        }
		};
		webView_.setWebChromeClient(client);
	}
	
	public void showResourceSelectDialog() {
			
		super.showMenuDialogFromCenter(new CommonDialogCallBack() {
			@Override
			public void onResultCallBack(int selectNo) {
				
				// A negative result means no choice was made, and the current page stays as it is.
				if(selectNo > -1) {
					
					mSelectResourceNo = selectNo;
					loadWebViewFromSelectResource();
				}

			}
		}, "表示サイト選択", mResourceTitles, null, mSelectResourceNo);
	}

    private void showSaveWeatherTypeUrl() {

		// Only the first three titles are offered, one for each preference slot. The -1 passed
		// below means no item starts selected.
		String[] saveTitle = new String[3];
		for(int i = 0; i < 3; i++){
			saveTitle[i] = mResourceTitles[i];
		}

        super.showMenuDialogFromCenter(new CommonDialogCallBack() {
            @Override
            public void onResultCallBack(int selectNo) {
                if(selectNo != AppConstants.CALLBACK_CANCEL){

                    updateMyWeather(selectNo);

                }

            }
        }, "保存先選択", saveTitle, null, -1);

    }

    /**
     * Maps slots 0, 1 and 2 to their preference keys; any other value leaves prefKey empty, so
     * nothing is saved and no toast appears. For example, selectNo 1 saves the current URL under
     * WeatherResource2, and initLists then puts that URL in mResourceUrls[1].
     */
    private void updateMyWeather(int selectNo){

        String prefKey = "";

        if(selectNo == 0) {
            prefKey = "WeatherResource";
        } else if(selectNo == 1){
            prefKey = "WeatherResource2";
        } else if(selectNo == 2){
            prefKey = "WeatherResource3";
        }

        if(!prefKey.equals("")) {
            PreferenceUtils.updatePreference(mContext, prefKey, webView_.getUrl());
            initLists();

			showToastCenter("現在のページを " + mResourceTitles[selectNo] + " に登録しました。" );
        }
    }

	
	/**
	 * When history exists this also goes back a page and returns true; false tells the caller that
	 * the web view did not handle the back action.
	 */
	public boolean canGoBack(){
		boolean ret = false;
		if(webView_.canGoBack()){
			webView_.goBack();
			ret = true;
		}
		return ret;
	}

    public void scrollWebViewTop(){
        webView_.scrollTo(0, 0);
    }

    public void scrollWebViewBottom(){
        // Posted with a 1 ms delay, so the scroll to y 50000 runs later on the UI thread, not
        // inside the current call.
        webView_.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView_.scrollTo(0, 50000);
            }
        }, 1);
    }


	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(){

			LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★"  + this.getClass().getSimpleName() + ":refreshListener_@:onRefresh");

			if(getAntenaContext().isUsePullToRefresh()){

				// The spinner is turned on here and the reload is posted; the chrome client turns
				// the spinner off when progress reaches 100.
				mSwipeRefreshLayout.setRefreshing(true);

				webView_.postDelayed(new Runnable() {
					@Override
					public void run() {
						reloadWebView();
					}
				}, 1);

			} else {

				mSwipeRefreshLayout.setRefreshing(false);

			}
		}
	};

	public void reloadWebView(){

		// This null check is the only guard against webView_ having been cleared by onDestroy.
		if(webView_ != null) {
			webView_.reload();
		}
	}


	/**
	 * Loading stops and both clients are detached before destroy, so no further callbacks reach
	 * this fragment. The field is then nulled, and of the methods here only reloadWebView checks
	 * for that.
	 */
	private void finishWebview(){
		webView_.stopLoading();
		webView_.setWebChromeClient(null);
		webView_.setWebViewClient(null);
		webView_.removeAllViews();
		webView_.destroy();
		webView_ = null;
	}
}
