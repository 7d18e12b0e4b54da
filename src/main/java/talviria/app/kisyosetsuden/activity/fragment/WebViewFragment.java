/*
 * Hosts a CustomWebView that loads the "data_url" argument with headers from WebviewUtils once the
 * activity exists. A top ProgressBar follows the page load, and pull-to-refresh and the header's
 * first right button both reload the page. The second right button logs the back/forward history.
 * Two private helpers can save the current page as a web archive and load it again from one fixed
 * path. onDestroy tears the WebView down before it clears the other fields.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.BaseFragmentActivity;
import talviria.app.kisyosetsuden.callback.CommonHeaderCallBack;
import talviria.app.kisyosetsuden.costumview.CustomWebView;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.TerminalUtils;
import talviria.app.kisyosetsuden.utils.WebviewUtils;

public class WebViewFragment extends BaseFragment {

    private LinearLayout loading_ = null;

    private CustomWebView webView_;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ProgressBar progressBar_ = null;

    private String startUrl_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read here, but loading waits for onActivityCreated, where mContext is available for
        // building the header map.
        startUrl_ = getArguments().getString("data_url");
        View rootView = inflater.inflate(
                R.layout.fragment_webview, container, false);

        initControls(rootView);

        return rootView;
    }

    @Override
    protected void setViewModels() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setViewModels();

        // A null or empty URL leaves the WebView blank rather than loading anything.
        if (startUrl_ != null && !startUrl_.equals("")) {
            LogUtils.w("Mylog", "--------------" + this.getClass().getSimpleName() + ":shouldOverrideUrlLoading_@http or https:");

            webView_.loadUrl(startUrl_, WebviewUtils.getWebViewHeaderMap(mContext));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView goes first, and its chrome client is cleared before progressBar_ and the
        // refresh layout are nulled. If this were moved later, a late onProgressChanged could
        // reach those null fields.
        finishWebview();
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mSwipeRefreshLayout = null;
        progressBar_ = null;
        startUrl_ = null;
        super.onDestroy();
    }

    @Override
    protected void setHeaderCallBacks() {
        ((BaseFragmentActivity) getActivity())
                .setHeaderCallBackFromFragment(new CommonHeaderCallBack() {
                    // The back button does nothing here; in-page back navigation is done through
                    // canGoBack.
                    @Override
                    public void onBackBtnPress() {
                    }

                    @Override
                    public void onRightBtn1Press() {
                        reloadWebView();
                    }

                    @Override
                    public void onRightBtn2Press() {
                        getWebViewHistory();
                    }
                });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":refreshListener_@:onRefresh");

                    if (getAntenaContext().isUsePullToRefresh()) {

                        // The spinner is stopped at once and the reload is posted 1 ms later on
                        // the WebView's queue, so it runs after this refresh callback has
                        // returned. When pull-to-refresh is off, the gesture only stops the
                        // spinner.
                        setSwipeRefreshingFalse();

                        webView_.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadWebView();
                            }
                        }, 1L);
                    } else {
                        setSwipeRefreshingFalse();
                    }
                }
            };

    private void initControls(View rootView) {

        webView_ = (CustomWebView) rootView.findViewById(R.id.fragment_webview_webview);

        progressBar_ = (ProgressBar) rootView.findViewById(R.id.fragment_webview_progress);
        // The max of 100 matches the 0..100 range that WebChromeClient.onProgressChanged reports,
        // so progress values are used directly.
        progressBar_.setMax(100);
        progressBar_.setProgress(0);
        progressBar_.setSecondaryProgress(10);

        settingWebView();

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_webview_swipe_refresh);
        // This runs after mSwipeRefreshLayout is assigned, so its null checks pass and the colour
        // scheme is actually applied.
        setSwipeRefreshStatus();

        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    private void setSwipeRefreshingFalse() {
        if (mSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void setSwipeRefreshStatus() {
        // With pull-to-refresh off, all four spinner colours are set to the color_zero resource
        // rather than the two ptr colours.
        if (getAntenaContext().isUsePullToRefresh()) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setColorSchemeResources(
                        R.color.color_ptr_1,
                        R.color.color_ptr_2,
                        R.color.color_ptr_1,
                        R.color.color_ptr_2);
            }
        } else {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setColorSchemeResources(
                        R.color.color_zero,
                        R.color.color_zero,
                        R.color.color_zero,
                        R.color.color_zero);
            }
        }
    }

    private void saveShowPage() {
        // WebView.saveWebArchive exists only from API 11 (HONEYCOMB). Older devices get a dialog
        // saying that saving pages is not supported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            String path = TerminalUtils.getInnerSavePath(mContext) + "/archive/save_test.xml";
            webView_.saveWebArchive(path);
        } else {
            showSimpleDialog("ご利用の端末はWebページ保存機能に対応していません");
        }
    }

    private void loadArchivePage() {
        // Uses the same path that saveShowPage writes, so it reloads the last saved page. If no
        // file exists, it only logs FileNotFoundException.
        String path = TerminalUtils.getInnerSavePath(mContext) + "/archive/save_test.xml";
        try {
            FileInputStream in = new FileInputStream(path);
            // The buffer is sized from available() and filled by one read. The bytes are decoded
            // as UTF-8 and handed to loadData with the web archive MIME type.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String data = EncodingUtils.getString(buffer, "UTF-8");
            webView_.loadData(data, "application/x-webarchive-xml", "utf-8");

        } catch (FileNotFoundException e) {
            LogUtils.e("Mylog", "*************** FileNotFoundException :" + Log.getStackTraceString(e));
        } catch (IOException e) {
            LogUtils.e("Mylog", "*************** IOException :" + Log.getStackTraceString(e));
        }
    }

    private void getWebViewHistory() {
        // copyBackForwardList returns a snapshot, so the loop reads a fixed list while the WebView
        // goes on navigating.
        WebBackForwardList list = webView_.copyBackForwardList();

        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":getWebViewHistory_size@:" + list.getSize());
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":getCurrentIndex       @:" + list.getCurrentIndex());

        int max = list.getSize();
        for (int i = 0; i < max; i++) {
            LogUtils.v("Mylog", "------------ history@:" + list.getItemAtIndex(i).getUrl());
        }
    }

    public void scrollTop() {
        webView_.scrollTo(0, 0);
    }

    public void scrollBottom() {
        // getContentHeight is in CSS pixels, so it is multiplied by the scale to get view pixels.
        // Example: 2000 × 1.5 scrolls to y = 3000.
        webView_.scrollTo(0, (int) (webView_.getContentHeight() * webView_.getScale()));
    }

    public void reloadWebView() {
        // Guards against calls that arrive after finishWebview has set the field to null.
        if (webView_ != null) {
            webView_.reload();
        }
    }

    private void settingWebView() {

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        webView_.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // At 100 the bar is hidden, and any swipe spinner still running is stopped. Below
                // 100 the bar is shown again, so each new load brings it back.
                if (progress >= 100) {
                    progressBar_.setProgress(progress);
                    progressBar_.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);

                } else {
                    progressBar_.setProgress(progress);
                    progressBar_.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Despite the name, this also navigates: it goes back one page and returns true when there is
     * history, and returns false without changing anything when there is none, so the caller can
     * handle back itself.
     */
    public boolean canGoBack() {
        boolean isUseBack = false;
        if (webView_.canGoBack()) {
            webView_.goBack();
            isUseBack = true;
        }
        return isUseBack;
    }

    private void finishWebview() {
        // The parent is read before any teardown, so the WebView can be detached from its layout
        // before destroy is called.
        ViewGroup webParent = (ViewGroup) webView_.getParent();

        webView_.stopLoading();
        // Clearing both clients stops callbacks into this fragment, whose fields are being nulled,
        // while the WebView shuts down.
        webView_.setWebChromeClient(null);
        webView_.setWebViewClient(null);
        webView_.removeAllViews();
        if (webParent != null) {
            webParent.removeView(webView_);
        }
        webView_.destroy();
        // After this, every WebView method except reloadWebView would throw NullPointerException.
        webView_ = null;
    }
}
