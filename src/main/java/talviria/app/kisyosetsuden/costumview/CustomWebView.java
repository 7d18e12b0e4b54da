/*
 * WebView subclass that configures itself in every constructor and installs its own internal
 * WebViewClient. That client logs page events, keeps http and https navigation inside the view,
 * and passes each finished page URL to an optional callback. The setWebViewClient override only
 * records a client passed to it, so the internal client stays the one the platform uses.
 */
package talviria.app.kisyosetsuden.costumview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import talviria.app.kisyosetsuden.callback.SimpleStringCallBack;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class CustomWebView extends WebView {
	/**
	 * Optional; it is checked each time a page finishes, so it can be set or replaced at any time,
	 * and null simply skips the callback.
	 */
	private SimpleStringCallBack mLoadCompleteCallBack = null;

	public void setmLoadCompleteCallBack(SimpleStringCallBack mLoadCompleteCallBack) {
		this.mLoadCompleteCallBack = mLoadCompleteCallBack;
	}

	public CustomWebView(final Context context) {
		super(context);
		init();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	// WebViewClientの設定
	private WebViewClient mWebViewClient;

	// 引数に含まれるWebViewClientをCustomWebView内にあるwebViewClientに差し替え
	@Override
	public void setWebViewClient(WebViewClient client) {
		// Does not call super, so the client that init installed through super.setWebViewClient
		// stays active.
		this.mWebViewClient = client;
	}

	// WebViewの初期化
	protected void init() {
		setScrollContainer(true);
		bringToFront();
		setScrollbarFadingEnabled(true);
		WebSettings webSetting = getSettings();
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setJavaScriptEnabled(true);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(false);
		webSetting.setAppCacheEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setSupportZoom(true);

		// setDisplayZoomControls exists only from API 11; pinch zoom stays on while the on-screen
		// zoom buttons are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSetting.setDisplayZoomControls(false);
		}

		// 重要。これが無いとイベントを渡してくれません。
		super.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.e("Mylog", "--------------" + this.getClass().getSimpleName() + ":"
						+ "shouldOverrideUrlLoading@start!!!!!");

				if (url.startsWith("http:") || url.startsWith("https:")) {
					LogUtils.w("Mylog", "--------------" + this.getClass().getSimpleName() + ":"
						+ "shouldOverrideUrlLoading_@http or https:");

					loadUrlWebView(view, url);
				} else {
					LogUtils.w("Mylog", "--------------" + this.getClass().getSimpleName() + ":"
							+ "shouldOverrideUrlLoading_@other");
				}
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtils.i("Mylog", "-----" + this.getClass().getSimpleName() + ":"
						+ "_onLoadResource@" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtils.i("Mylog", "-----" + this.getClass().getSimpleName() + ":"
						+ "_onPageStarted@" + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtils.i("Mylog", "-----" + this.getClass().getSimpleName() + ":"
						+ "_onPageFinished@" + url);

				super.onPageFinished(view, url);

				if (mLoadCompleteCallBack != null) {
					mLoadCompleteCallBack.onResultCallBack(url);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				super.onReceivedSslError(view, handler, error);
				LogUtils.i("Mylog", "-----" + this.getClass().getSimpleName() + ":"
						+ "_@");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtils.i("Mylog", "-----" + this.getClass().getSimpleName() + ":"
						+ "onReceivedError_@" + failingUrl);
			}
		});
	}

	/**
	 * Static, so it works on any WebView and not only on this class.
	 */
	public static void loadUrlWebView(WebView webView, String url) {
		webView.loadUrl(url);
	}
}
