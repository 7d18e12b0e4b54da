/*
 * Builds an earthquake-list screen with three pages, one per information source: a paged source
 * fetched 20 rows at a time (index 0), a paged source fetched 100 rows at a time plus a separate
 * newest-entry file (index 1), and a source whose newest and history files are merged (index 2).
 * Each page's rows, page counter, request flag and views are kept in one QuakeListDataModel at the
 * page's index in mArrayQuakeDataList_. Downloads go through HtmlViewModel, and each success
 * callback parses the saved file, fills that model and points the page's adapter at the result.
 * Scrolling near the bottom of a paged source raises its page counter and starts the next
 * download. A shared filter model hides non-matching rows by drawing them blank, and a header
 * strip with a sliding indicator follows the ViewPager.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemQuake;
import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.adapter.ViewTitlePagerAdapter;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.callback.QuakeFilterCallBack;
import talviria.app.kisyosetsuden.callback.ResultCallBack;
import talviria.app.kisyosetsuden.constants.ApiParameters;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.logic.ConvertQuakeData;
import talviria.app.kisyosetsuden.model.QuakeFilterDataModel;
import talviria.app.kisyosetsuden.model.QuakeListDataModel;
import talviria.app.kisyosetsuden.model.RequestResultModel;
import talviria.app.kisyosetsuden.utils.FileUtils;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;
import talviria.app.kisyosetsuden.utils.StringUtils;
import talviria.app.kisyosetsuden.utils.TerminalUtils;
import talviria.app.kisyosetsuden.viewmodel.HtmlViewModel;

/**
 * 地震 ListView TabFragment
 *
 */
public class MainTabFragment1 extends BaseTabFragment
{
    /**
     * Rows returned per request by the index-0 source; checkTenkiAddLoad multiplies it by the page
     * counter to see whether more pages remain.
     */
    private static final int PAGE_SIZE_TENKI = 20;
    /**
     * Rows returned per request by the index-1 source; used both for the paging limit check and to
     * compute the first record number sent in the list URL.
     */
    private static final int PAGE_SIZE_YAHOO = 100;
    /**
     * How close to the end of the loaded rows the index-0 list must be scrolled before another
     * page is requested.
     */
    private static final int ADD_LOAD_START_ROW_TENKI = 10;
    /**
     * How close to the end of the loaded rows the index-1 list must be scrolled before another
     * page is requested.
     */
    private static int ADD_LOAD_START_ROW_YAHOO = 50;
    /**
     * Suffix for the load-completed toast, placed after the row count.
     */
    private static final String loadCompletedMsg = " 件の\n地震情報を取得しました";

    /**
     * Download helper, built by setViewModels; every callRequestDownLoadHtml* method dereferences
     * it, so setViewModels must have run before any download starts.
     */
    private HtmlViewModel mHtmlVm = null;
    /**
     * One entry per pager page, created in initLists, so index 0, 1 and 2 always exist; the
     * download methods address them by these literal indexes.
     */
    private List<QuakeListDataModel> mArrayQuakeDataList_ = null;
    /**
     * Completion counter for the index-0 source: reset to 0 when a request starts and set to 1 on
     * success. Together with the two counters below it feeds checkAllDlCompleted.
     */
    private int mTenkiDlCompleted = 0;
    /**
     * Completion counter for the index-1 source; it must reach 2 (newest file plus list file)
     * before the list is built.
     */
    private int mYahooDlCompleted = 0;
    /**
     * Completion counter for the index-2 source; its two files are fetched in parallel and each
     * success adds 1, so it reaches 2 when both are in.
     */
    private int mKisyotyoDlCompleted = 0;
    /**
     * Width in pixels given to each header tab, and also how far the header scroller is kept
     * behind the indicator's left edge.
     */
    private int indicatorOffset_;
    private final int PAGER_MAX = 3;
    /**
     * Index of the page on screen. Restored from preferences, then kept current by
     * PageChangeListener; most list actions, and the scroll listener shared by all three lists,
     * act on this index.
     */
    private int mCurrentPage = 0;
    private View mRootView;
    private HorizontalScrollView mTrackScroller_;
    private ViewGroup mTrack_;
    private View mIndicator_;
    private ViewPager mViewPager_ = null;
    private PagerAdapter mPagerAdapter_ = null;
    /**
     * Level titles from resources; a row's level text is matched against these to turn it into an
     * index for filtering.
     */
    private String[] mLevelTitles;
    private QuakeFilterDataModel mQuakeFilterDataModel = null;

    /**
     * Data and the empty per-page models are prepared before the layout is inflated, because
     * initControls sets the pager adapter, and the pages it creates register their views into
     * those models.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDatas();
        initLists();
        mRootView = inflater.inflate(R.layout.fragment_maintab_1, container, false);
        initControls(mRootView);

        return mRootView;
    }

    private void initDatas()
    {
        // Restores the last selected source page; with no saved value it starts on page 0.
        mCurrentPage = PreferenceUtils.getPreference(mContext, "QuakeResouce", 0);
        initFilter();
    }
    /**
     * Replaces the filter with a new model; changeFilterFrame and checkFilter treat an empty place
     * and negative level or magnitude values as "not set".
     */
    private void initFilter()
    {
        // フィルターの初期化
        mQuakeFilterDataModel = new QuakeFilterDataModel("", -1, 0, -1, 0);
    }

    /**
     * Creates the three page models in page order, so a page index can be used directly as a list
     * index everywhere else.
     */
    private void initLists()
    {
        mLevelTitles = getResources().getStringArray(R.array.quake_level_titles);
        mArrayQuakeDataList_ = new ArrayList<>();
        mArrayQuakeDataList_.add(0, new QuakeListDataModel());
        mArrayQuakeDataList_.add(1, new QuakeListDataModel());
        mArrayQuakeDataList_.add(2, new QuakeListDataModel());
    }

    /**
     * Creates the download helper the first time there is an activity; on later calls it only
     * rebinds the helper to the current activity's LoaderManager. With no activity attached,
     * nothing happens and mHtmlVm may stay null.
     */
    @Override
    public void setViewModels()
    {
        if ( mHtmlVm == null && getActivity()  != null) {
            mHtmlVm = HtmlViewModel.newInstance(mContext, getAppContext(), getActivity().getSupportLoaderManager());
        } else if ( getActivity() != null ) {
            mHtmlVm.setLoaderManager(getActivity().getSupportLoaderManager());
        }
    }

    /**
     * Wires the header strip and the pager; it needs an attached activity because it reads the
     * window size.
     */
    private void initControls(View rootView)
    {
        // ウィンドウサイズから、インジケータの幅を自動調整する
        indicatorOffset_ = (TerminalUtils.getDisplaySize(getActivity().getWindowManager()).x - 4) / PAGER_MAX;

        // The header tabs sit inside this horizontal scroller so it can be scrolled to keep the
        // indicator in view.
        mTrackScroller_ = (HorizontalScrollView) rootView.findViewById(R.id.fragment_maintab1_frame_track_scroller);
        mTrack_ = (ViewGroup) rootView.findViewById(R.id.fragment_maintab1_frame_track);
        mIndicator_ = rootView.findViewById(R.id.indicator);
        mViewPager_ = (ViewPager) rootView.findViewById(R.id.fragment_maintab1_vp);
        // With only three pages, a limit of 5 keeps every page alive once created, so the list
        // views stored in the page models stay attached while the user moves between tabs.
        mViewPager_.setOffscreenPageLimit(5);
        mPagerAdapter_ = new CustomPagerAdapter();
        mViewPager_.setAdapter(mPagerAdapter_);
        mViewPager_.setOnPageChangeListener(new PageChangeListener());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Adds one tappable header per pager page; tapping it selects the matching page. The child
        // order in mTrack_ must match the page order, because updateIndicatorPosition looks
        // headers up by page index.
        for (int i = 0; i < mPagerAdapter_.getCount(); i++) {
            final int position = i;
            // タブヘッダー部コンポーネント生成
            TextView tv = (TextView)inflater.inflate(R.layout.page_header, mTrack_, false);
            // ウィンドウサイズから、ヘッダの幅を自動調整する
            tv.getLayoutParams().width = indicatorOffset_;
            // position is copied into a final local so each click listener selects its own page,
            // not the last loop value.
            tv.setText(mPagerAdapter_.getPageTitle(position));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager_.setCurrentItem(position);
                }
            });
            mTrack_.addView(tv);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs when the tab is shown. Only an empty page-0 list triggers a full reload of all three
     * sources, so returning to the tab after a successful first load does not refetch.
     */
    @Override
    protected void tabShow()
    {
        // PullToRefreshの設定
        setSwipeRefreshStatus();

        // データがないときのみ（一覧だけ呼んで）再取得
        if ( mArrayQuakeDataList_.size() == 0
                || mArrayQuakeDataList_.get(0).getArrayQuakeList().size() == 0 ) {
            // All three sources are requested together; each shows the loading indicator, and
            // checkAllDlCompleted decides when every request has come back.
            callHtmlDownload(AppConstants.QUAKE_RESOURCE_TENKI);
            callHtmlDownload(AppConstants.QUAKE_RESOURCE_YAHOO);
            callHtmlDownload(AppConstants.QUAKE_RESOURCE_KISYOTYO);
            LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_tabShow@ mCurrentPage:" + mCurrentPage);
            // 画面をページャーに合わせる
            mViewPager_.setCurrentItem(mCurrentPage);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * ArrayListを取得する
     * @param pageNo int
     * @return List<ListItemQuake>
     */
    private List<ListItemQuake> getQuakeList(int pageNo) {
        // Returns the live list object held by the page model, so callers that clear or append to
        // it change what that page's adapter shows.
        return mArrayQuakeDataList_.get(pageNo).getArrayQuakeList();
    }

    /**
     * フィルター設定ダイアログ表示
     */
    public void showFilterTextEdit()
    {
        // Opens the filter dialog with the current filter; only a result code of 1 applies the
        // returned filter, and any other code leaves it unchanged.
        super.showQuakeFilterDialog(new QuakeFilterCallBack()
        {
            @Override
            public void onRequestResult(int okCancel, QuakeFilterDataModel resultData)
            {
                if (okCancel == 1 ) {
                    upDateFilter(resultData);
                }
            }
        }, this.mQuakeFilterDataModel);
    }

    /**
     * Stores the new filter, updates the filter banner, then asks the current page's adapter to
     * redraw so checkFilter runs again on every visible row.
     */
    private void upDateFilter(QuakeFilterDataModel resultData)
    {
        mQuakeFilterDataModel = resultData;
        changeFilterFrame();
        // リストのリフレッシュだけ行う
        QuakeListAdapter adapter = (QuakeListAdapter) mArrayQuakeDataList_.get(mCurrentPage).getListView().getAdapter();
        adapter.notifyDataSetChanged();

        // The toast names the banner colour, which depends on the base design setting.
        String filter = "グレー";
        if (getAntenaContext().getBaseDesign() == AppConstants.DESIGN_GRAY) {
            filter = "ブラック";
        }
        showToastCenter("フィルタを設定しました\n\n解除する場合は上部の" + filter + "部をタップしてください");
    }

    /**
     * 地震情報一覧を再読み込み
     */
    public void reloadQuakeList()
    {
        // タブページで読み込んだ一覧をクリアー
        mArrayQuakeDataList_.get(mCurrentPage).getArrayQuakeList().clear();
        // Page 1 makes the index-0 source request its first page and the index-1 source fetch its
        // newest file again.
        mArrayQuakeDataList_.get(mCurrentPage).setPageCount(1);
        QuakeListAdapter adapter = (QuakeListAdapter) mArrayQuakeDataList_.get(mCurrentPage).getListView().getAdapter();
        // ListViewを更新して一度空にしておく
        if (adapter != null) {
            // The adapter is missing when the page has not been instantiated yet, hence the null
            // check.
            adapter.notifyDataSetChanged();
        }
        // ソースの読み込み
        callHtmlDownload(mCurrentPage);
    }

    private void showToastFilterClear()
    {
        super.showToastCenter("フィルタを解除しました");
    }

    /**
     * フィルター解除
     */
    private void resetFilter()
    {
        // Asks for confirmation before clearing the filter; only answer 1 resets it, hides the
        // banners and redraws the current page.
        super.showYesNoConfirmDialog(new CommonDialogCallBack()
        {
            @Override
            public void onResultCallBack(int selectNo)
            {
                if (selectNo == 1 ) {
                    initFilter();
                    changeFilterFrame();
                    showToastFilterClear();
                    // リストのリフレッシュだけ行う
                    ((QuakeListAdapter) mArrayQuakeDataList_.get(mCurrentPage).getListView().getAdapter()).notifyDataSetChanged();
                }
            }
        }, "フィルタ解除", "設定中のフィルタを解除しますか？");
    }

    /**
     * 地震リスト上部のフィルタ窓の表示・非表示
     */
    private void changeFilterFrame()
    {
        // The banner is shown when any one of the three filter criteria is set; an empty place
        // with -1 for both level and magnitude hides it.
        boolean isVisible = false;
        if (!mQuakeFilterDataModel.getmFilterPlace().equals("")) {
            isVisible = true;
        }
        if (mQuakeFilterDataModel.getmFilterLevelVal() > -1) {
            isVisible = true;
        }
        if (mQuakeFilterDataModel.getmFilterMagniVal() > -1) {
            isVisible = true;
        }
        // Every page has its own banner, so all of them are updated, not just the visible one.
        for (QuakeListDataModel dataModel : mArrayQuakeDataList_) {
            if (isVisible) {
                dataModel.getFrameFilter().setVisibility(View.VISIBLE);
                dataModel.getTvFilter().setText("フィルタ設定中");
                scrollTop();
            } else {
                dataModel.getFrameFilter().setVisibility(View.GONE);
                dataModel.getTvFilter().setText("");
                scrollTop();
            }
        }
    }

    /**
     * ＨＴＭＬ（不足すれば一覧も）取得要求の実行
     * @param resourceType int
     */
    private void callHtmlDownload(int resourceType)
    {
        // Routes a resource type to its download method; a value that matches none of the three
        // constants does nothing.
        switch (resourceType) {
            case AppConstants.QUAKE_RESOURCE_TENKI:
                callRequestDownLoadHtmlTenki();
                break;
            case AppConstants.QUAKE_RESOURCE_YAHOO:
                callRequestDownLoadHtmlYahoo();
                break;
            case AppConstants.QUAKE_RESOURCE_KISYOTYO:
                callRequestDownLoadHtmlKisyotyo();
                break;
        }
    }

    /**
     * すべての地震情報ソースのダウンロードが完了しているかのチェック
     * @return：完了=true
     */
    private boolean checkAllDlCompleted()
    {
        // All five expected successes have arrived: 1 from the index-0 source and 2 each from the
        // other two. For example, counters 1, 2 and 1 sum to 4, so the loading indicator stays
        // until the last file of the index-2 source is in.
        boolean result = false;
        if ( mTenkiDlCompleted + mYahooDlCompleted + mKisyotyoDlCompleted == 5) result = true;
        return result;
    }

    /**
     * 天気ウオッチ：地震速報取得ＨＴＭＬの取得開始
     */
    private void callRequestDownLoadHtmlTenki()
    {
        // Starts one page download for the index-0 source, using the model's page counter both in
        // the URL and in the save path, so each page goes to its own file.
        super.showLoading();
        // Reset so checkAllDlCompleted does not count an earlier success while this request is in
        // flight.
        mTenkiDlCompleted = 0;
        // Marks the page busy so the scroll listener does not start a second request for it.
        mArrayQuakeDataList_.get(0).setIsRequesting(true);
        // Captured before the request so both callbacks refer to the page this request asked for,
        // even if the counter changes meanwhile.
        int pageCount = mArrayQuakeDataList_.get(0).getPageCount();

        mHtmlVm.callRequestDownloadHtml(new ResultCallBack() {
            @Override
            public void onRequestResult(RequestResultModel resultModel)
            {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":callRequestDownLoadHtmlTenki_onRequestResult@:");
                // Loading is closed early only when this source's page is the one on screen;
                // otherwise it waits until all sources are complete.
                mTenkiDlCompleted = 1;
                // 選択中のタブのみ途中で閉じる（他はそのまま）
                if (mCurrentPage == AppConstants.QUAKE_RESOURCE_TENKI || checkAllDlCompleted()) {
                    closeLoading();
                }
                // The request flag is cleared before the list is built, so the next scroll can
                // page again.
                mArrayQuakeDataList_.get(0).setIsRequesting(false);
                // Parses the file saved for the current page counter and either fills or extends
                // the page-0 list.
                createQuakeDataList(AppConstants.QUAKE_RESOURCE_TENKI);
            }
            @Override
            public void onRequestError(RequestResultModel resultModel)
            {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onRequestError@:");
                // On failure the counter is rolled back. For example, if page 3 fails, the counter
                // returns to 2, so the next scroll raises it to 3 and asks for the same page
                // again; page 1 is never rolled back.
                closeLoading();
                // 読めなかったページは次の追加読み込みで読み直す
                if (pageCount > 1) mArrayQuakeDataList_.get(0).setPageCount(pageCount - 1);
                mArrayQuakeDataList_.get(0).setIsRequesting(false);
                // Stops the pull-to-refresh spinner, if one is showing, because
                // createQuakeDataList, which normally stops it, is not reached.
                setSwipeRefreshingFalse(0);
            }
        }, ApiParameters.API_TASK_ID_QUAKE_TENKIJP, ApiParameters.DOWNLOAD_URL_QUAKE_TENKI + pageCount
                , FileUtils.getSaveFilePathQuakeTenki(mContext, pageCount));
    }

    /**
     * Yahoo天気：地震速報取得ＨＴＭＬの取得開始
     */
    private void callRequestDownLoadHtmlYahoo()
    {
        // Fetches the index-1 source in up to two requests: the newest-entry file only when on its
        // first page, plus the list page. Each success adds 1 to the counter, and
        // checkYahooDownload builds the list once the count is 2.
        super.showLoading();
        // Reset to 0 first; on later pages the code below sets it straight to 1, so the single
        // list download brings it to 2.
        mYahooDlCompleted = 0;
        mArrayQuakeDataList_.get(1).setIsRequesting(true);

        // 1ページ目の場合はダウンロード
        if (mArrayQuakeDataList_.get(1).getPageCount() == 1) {
            // First page only: download the newest-entry file, which createQuakeDataList combines
            // with the list file when the list is empty.
            mHtmlVm.callRequestDownloadHtml(new ResultCallBack() {
                @Override
                public void onRequestResult(RequestResultModel resultModel)
                {
                    LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_onRequestResult@:");
                    mYahooDlCompleted += 1;
                    checkYahooDownload();
                }
                @Override
                public void onRequestError(RequestResultModel resultModel)
                {
                    LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onRequestError@:");
                    // A failure here does not roll back the page counter, because this download
                    // only happens on page 1.
                    closeLoading();
                    mArrayQuakeDataList_.get(1).setIsRequesting(false);
                    setSwipeRefreshingFalse(1);
                }
            }, ApiParameters.API_TASK_ID_QUAKE_YAHOO_NEW, ApiParameters.DOWNLOAD_URL_QUAKE_YAHOO_NEW
                    , FileUtils.getSaveFilePathQuakeYahooNew(mContext));
        } else {
            // 2ページ目以降は直接データへ
            mYahooDlCompleted = 1;
        }

        // 一覧を呼ぶURL編集
        String startRec = String.valueOf(((mArrayQuakeDataList_.get(1).getPageCount() -1) * PAGE_SIZE_YAHOO) + 1);
        // startRec is the 1-based first record of this page: page 1 gives 1, page 2 gives
        // (2-1)*100+1 = 101. The page counter also selects a per-page save file.
        int pageCount = mArrayQuakeDataList_.get(1).getPageCount();
        // The list-page download; its success is the second increment on page 1 and the only one
        // on later pages.
        mHtmlVm.callRequestDownloadHtml(new ResultCallBack() {
            @Override
            public void onRequestResult(RequestResultModel resultModel)
            {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_onRequestResult@:");
                mYahooDlCompleted += 1;
                checkYahooDownload();
            }
            @Override
            public void onRequestError(RequestResultModel resultModel)
            {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onRequestError@:");
                closeLoading();
                // 読めなかったページは次の追加読み込みで読み直す
                if (pageCount > 1) mArrayQuakeDataList_.get(1).setPageCount(pageCount - 1);
                mArrayQuakeDataList_.get(1).setIsRequesting(false);
                setSwipeRefreshingFalse(1);
            }
        }, ApiParameters.API_TASK_ID_QUAKE_YAHOO_LIST
                , ApiParameters.DOWNLOAD_URL_QUAKE_YAHOO_LIST + startRec
                , FileUtils.getSaveFilePathQuakeYahooList(mContext, pageCount));
    }

    /**
     * 気象庁：地震速報取得ＨＴＭＬの取得開始
     */
    private void callRequestDownLoadHtmlKisyotyo()
    {
        // Fetches both files of the index-2 source at the same time. There is no page counter
        // here; createQuakeDataList always rebuilds this list from the two files.
        super.showLoading();
        // Reset so that both successes of this run are needed to reach 2 again.
        mKisyotyoDlCompleted = 0;
        mArrayQuakeDataList_.get(2).setIsRequesting(true);
        // 新着＆履歴速報の2列分を同時に取得
        mHtmlVm.callRequestDownloadHtml(new ResultCallBack() {
            @Override
            public void onRequestResult(RequestResultModel resultModel)
            {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_onRequestResult@:1");
                // Either download may finish first; checkKisyotyoDownload acts only when the count
                // is 2.
                mKisyotyoDlCompleted += 1;
                checkKisyotyoDownload();
            }
            @Override
            public void onRequestError(RequestResultModel resultModel)
            {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onRequestError@:");
                closeLoading();
                mArrayQuakeDataList_.get(2).setIsRequesting(false);
                setSwipeRefreshingFalse(2);
            }
        }, ApiParameters.API_TASK_ID_QUAKE_KISHOTYO_NEW, ApiParameters.DOWNLOAD_URL_QUAKE_KISYOTYO_NEW
                , FileUtils.getSaveFilePathQuakeKisyotyoNew(mContext));
        // Second file for the index-2 source; its failure path also clears the busy flag and stops
        // the spinner without building the list.
        mHtmlVm.callRequestDownloadHtml(new ResultCallBack() {
            @Override
            public void onRequestResult(RequestResultModel resultModel)
            {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_onRequestResult@:2");
                mKisyotyoDlCompleted += 1;
                checkKisyotyoDownload();
            }
            @Override
            public void onRequestError(RequestResultModel resultModel)
            {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onRequestError@:");
                closeLoading();
                mArrayQuakeDataList_.get(2).setIsRequesting(false);
                setSwipeRefreshingFalse(2);
            }
        }, ApiParameters.API_TASK_ID_QUAKE_KISHOTYO_LIST, ApiParameters.DOWNLOAD_URL_QUAKE_KISYOTYO_LIST
                , FileUtils.getSaveFilePathQuakeKisyotyoList(mContext));

    }

    /**
     * Yahooのダウンロード完了確認と地震一覧のデータ作成処理呼出
     */
    private void checkYahooDownload()
    {
        // Below 2, one of the two requests is still pending, so nothing happens yet.
        if (mYahooDlCompleted == 2) {
            // 選択中のタブのみ途中で閉じる（他はそのまま）
            if ( mCurrentPage == AppConstants.QUAKE_RESOURCE_YAHOO || checkAllDlCompleted() ) {
                closeLoading();
            }
            // Busy flag cleared before building so scrolling can trigger the next page.
            mArrayQuakeDataList_.get(1).setIsRequesting(false);
            createQuakeDataList(AppConstants.QUAKE_RESOURCE_YAHOO);
        }
    }

    /**
     * Kisyotyoのダウンロード完了確認と地震一覧のデータ作成処理呼出
     */
    private void checkKisyotyoDownload()
    {
        // Acts only after both files have arrived; a failure in either one leaves the counter
        // below 2, so the list is not rebuilt on that run.
        if (mKisyotyoDlCompleted == 2) {
            // 選択中のタブのみ途中で閉じる（他はそのまま）
            if (mCurrentPage == AppConstants.QUAKE_RESOURCE_KISYOTYO || checkAllDlCompleted() ) {
                closeLoading();
            }
            mArrayQuakeDataList_.get(2).setIsRequesting(false);
            createQuakeDataList(AppConstants.QUAKE_RESOURCE_KISYOTYO);
        }
    }

    /**
     * ページの一覧をトップへ戻す
     */
    public void scrollTop()
    {
        // Scrolls the current page's list to the first row.
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + "scrollTop:_@:" + mCurrentPage);
        mArrayQuakeDataList_.get(mCurrentPage).getListView().setSelection(0);
    }

    /**
     * ページの一覧をボトムへ戻す
     */
    public void scrollBottom()
    {
        // Selects the last loaded row of the current page.
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + "scrollBottom:_@:" + mCurrentPage);
        mArrayQuakeDataList_.get(mCurrentPage).getListView().setSelection(getQuakeList(mCurrentPage).size()-1);
    }

    /**
     * ＨＴＭＬ解析→表示
     * 渡された画面種類より判断
     * @param resourceType:int 0=天気ウォッチ 1=Yahoo 2=気象庁
     */
    private void createQuakeDataList(int resourceType)
    {
        // Builds or extends a page's rows from the files saved by the matching download, then
        // points that page's adapter at the result.
        int page;
        if (resourceType == AppConstants.QUAKE_RESOURCE_TENKI) {
            // The page counter at success time picks which saved per-page file to parse.
            page = mArrayQuakeDataList_.get(resourceType).getPageCount();
            // データ取り出しと画面セット
            List<ListItemQuake> list = ConvertQuakeData.getQuakeListItemFromTenki(FileUtils.getSaveFilePathQuakeTenki(mContext, page));
            // リストが一度もないとき
            if ( mArrayQuakeDataList_.get(resourceType).getArrayQuakeList().size() == 0 ) {
                // データの取り込み
                mArrayQuakeDataList_.get(resourceType).setArrayQuakeList(list);
                // recMax is the total record count reported in the first parsed row, and 0 when
                // nothing parsed; the paging checks stop requesting more pages once the loaded
                // rows reach it.
                if ( mArrayQuakeDataList_.get(resourceType).getArrayQuakeList().size() == 0 ) {
                    // 一件も読み込めていないとき
                    mArrayQuakeDataList_.get(resourceType).setRecMax(0);
                } else {
                    // 最大件数の保存
                    mArrayQuakeDataList_.get(resourceType).setRecMax(mArrayQuakeDataList_.get(resourceType).getArrayQuakeList().get(0).getMaxRec());
                }
            } else {
                // 他にリストが存在するとき（追記読み込み）
                for (ListItemQuake entity : list) {
                    // Later pages are appended to the existing list object, so positions of rows
                    // already shown do not change.
                    mArrayQuakeDataList_.get(resourceType).getArrayQuakeList().add(entity);
                }
            }
        } else if (resourceType == AppConstants.QUAKE_RESOURCE_YAHOO) {
            // Only an empty list parses the newest-entry file together with the list page;
            // reloadQuakeList and pull-to-refresh empty the list and reset the counter to 1 first,
            // so this branch runs on a fresh load.
            page = mArrayQuakeDataList_.get(resourceType).getPageCount();
            // リストが一度もないとき
            if ( mArrayQuakeDataList_.get(resourceType).getArrayQuakeList().size() == 0 ) {
                // データ取り出しと画面セット
                List<ListItemQuake> list = ConvertQuakeData.getQuakeListItemFromYahoo(FileUtils.getSaveFilePathQuakeYahooNew(mContext)
                        , FileUtils.getSaveFilePathQuakeYahooList(mContext, page));
                // データの取り込み
                mArrayQuakeDataList_.get(resourceType).setArrayQuakeList(list);
                // Same total-count rule as the index-0 branch.
                if ( mArrayQuakeDataList_.get(resourceType).getArrayQuakeList().size() == 0 ) {
                    // 一件も読み込めていないとき
                    mArrayQuakeDataList_.get(resourceType).setRecMax(0);
                } else {
                    // 最大件数の保存
                    mArrayQuakeDataList_.get(resourceType).setRecMax(mArrayQuakeDataList_.get(resourceType).getArrayQuakeList().get(0).getMaxRec());
                }
            } else {
                // 他にリストが存在するとき（追記読み込み）
                List<ListItemQuake> list = ConvertQuakeData.getQuakeListItemFromYahoo("", FileUtils.getSaveFilePathQuakeYahooList(mContext, page));
                // Appending pages pass an empty newest-file path, so only the list page is parsed.
                for (ListItemQuake entity : list) {
                    mArrayQuakeDataList_.get(resourceType).getArrayQuakeList().add(entity);
                }
            }
        } else if (resourceType == AppConstants.QUAKE_RESOURCE_KISYOTYO) {
            // 新着と一覧のマージを行うため常に上書き
            mArrayQuakeDataList_.get(resourceType).setArrayQuakeList(ConvertQuakeData.getQuakeListItemFromKishotyo(FileUtils.getSaveFilePathQuakeKisyotyoNew(mContext)
                    , FileUtils.getSaveFilePathQuakeKisyotyoList(mContext)));
        }
        // Swipreの停止
        setSwipeRefreshingFalse(resourceType);
        // setArrayQuakeList on the model can replace the list object, so the adapter must be
        // handed the model's current list here or it would keep drawing the old one.
        QuakeListAdapter adapter = (QuakeListAdapter) mArrayQuakeDataList_.get(resourceType).getListView().getAdapter();
        // The adapter does not exist until the pager has created that page; the model still holds
        // the rows, and instantiateItem passes them in later.
        if (adapter != null) {
            adapter.setArrayQuakeList(mArrayQuakeDataList_.get(resourceType).getArrayQuakeList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops a page's pull-to-refresh spinner. The layout is null until the pager has built that
     * page, so a download that ends earlier must skip this.
     */
    private void setSwipeRefreshingFalse(int resourceType)
    {
        // ページの生成（最初のレイアウト）前に読み込みが失敗したときはまだない
        if ( mArrayQuakeDataList_.get(resourceType).getSwipeRefreshLayout() != null
                && mArrayQuakeDataList_.get(resourceType).getSwipeRefreshLayout().getVisibility() == View.VISIBLE) {
            // Only stops the spinner; it does not clear the list or the request flag.
            mArrayQuakeDataList_.get(resourceType).getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * 地震情報リストの長押しコールバック
     * @param selectNo
     * @param position
     */
    private void executeLongTapCallBackAction(int selectNo, int position) {
        // position is an index into the full row list, not into the visible rows, because
        // filtered-out rows are drawn blank instead of removed.
        ListItemQuake item = mArrayQuakeDataList_.get(mCurrentPage).getArrayQuakeList().get(position);
        String url = item.getmUrl();
        String place = item.getmPlace();
        // Shared share text: place, level and magnitude, followed by two line breaks so the URL
        // can be appended.
        String msg = place + "で地震。最大" + item.getmLevel() + " " + item.getmMagni() + "\n\n";
        String title = "";
        // Each case number matches the item's position in MENU_TITLE_LIST in
        // showLongTapMenuDialog; reordering one requires reordering the other.
        switch (selectNo) {
            case 0:
                // 情報を更に検索
                gotoSearchActivity("地震", item.getmPlace());
                break;
            case 1:
                // GoogleMap検索
                TerminalUtils.callGoogleMap(mContext, place);
                break;
            case 2:
                // URLをコピー
                TerminalUtils.copyToClipBoard(mContext, url);
                showToastCenter("URLをクリップボードへコピーしました");
                break;
            case 3:
                // 情報をコピー
                TerminalUtils.copyToClipBoard(mContext, msg + url);
                showToastCenter("情報をクリップボードへコピーしました");
                break;
            case 4:
                // Lineで共有
                TerminalUtils.sendLineIntent(mContext, msg + url);
                break;
            case 5:
                // Twiterで共有
                TerminalUtils.sendTwitterIntent(mContext, msg + url);
                break;
            case 6:
                // Facebookで共有
                TerminalUtils.copyToClipBoard(mContext, msg);
                showToastCenter("情報をクリップボードへコピーしました");
                // For this target the text goes to the clipboard and only the URL is passed to the
                // share intent.
                TerminalUtils.sendFaceBookIntent(mContext, url);
                break;
            case 7:
                // メール送信
                title = place + "で地震";
                TerminalUtils.sendMailIntent(mContext, title, msg + url);
                break;
        }
    }

    /**
     * 地震情報リストの長押し選択機能ダイアログ表示
     * @param position
     */
    private void showLongTapMenuDialog(final int position) {
        // ダイアログ表示メニュー
        String[] MENU_TITLE_LIST = {"情報を更に検索", "GoogleMapで地名検索", "URLをコピー", "情報をコピー"
                , "Lineで共有", "Twitterで共有", "FaceBookで共有", "メールで共有"};
        // Cancel returns AppConstants.CALLBACK_CANCEL and is ignored; any other value is taken as
        // a menu index.
        super.showMenuDialogFromCenter(new CommonDialogCallBack()
        {
            @Override
            public void onResultCallBack(int selectNo)
            {
                // position is the row index captured by getView when the long-tap listener was
                // created.
                if ( selectNo != AppConstants.CALLBACK_CANCEL ) executeLongTapCallBackAction(selectNo, position);
            }
        }, "機能選択", MENU_TITLE_LIST, null, -1);
    }

    /**
     * 引っ張って更新の有効無効化切替
     */
    private void setSwipeRefreshStatus()
    {
        // 表示されたタブに設定を引っ張る
        SwipeRefreshLayout swipeRefreshLayout = mArrayQuakeDataList_.get(mCurrentPage).getSwipeRefreshLayout();
        // Pull-to-refresh stays attached in both cases; when the setting is off, the spinner
        // colours are set to color_zero and the refresh listener stops it at once.
        if ( getAntenaContext().isUsePullToRefresh() ) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeResources(
                        R.color.color_ptr_1
                        , R.color.color_ptr_2
                        , R.color.color_ptr_1
                        , R.color.color_ptr_2
                );
            }
        } else {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeResources(
                        R.color.color_zero
                        , R.color.color_zero
                        , R.color.color_zero
                        , R.color.color_zero
                );
            }
        }
    }

    /**
     * 読み込み完了メッセージ
     * @param resourceType int
     */
    private void showLoadCompletedToast(int resourceType)
    {
        // Builds the toast from the source label at resourceType, the row count of that page's
        // list and loadCompletedMsg.
        TerminalUtils.showToastBottom(mContext, "【"
                + getResources().getStringArray(R.array.list_quake_resource_label)[resourceType]
                + "】から"
                + getQuakeList(resourceType).size()
                + loadCompletedMsg);
    }

    /**
     * 地震リストViewAdapter
     */
    private class QuakeListAdapter extends BaseAdapter
    {
        /**
         * The list drawn by this adapter; getCount and getItem follow whatever list was last set,
         * including lists replaced through setArrayQuakeList.
         */
        private List<ListItemQuake> mArrayQuakeList = null;
        private LayoutInflater inflater_;
        /**
         * Holder for the row being bound; it is overwritten on each getView call, which is why
         * getView is synchronized.
         */
        private ViewHolderList holder_;

        public QuakeListAdapter(List<ListItemQuake> list)
        {
            mArrayQuakeList = list;
            // The inflater comes from the fragment's context.
            inflater_ = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /** 以下の場合は表示しない
         (1)フィルタの場所指定に対して場所（居場所）が含まれない
         (2)フィルタの震度指定の条件を満たさない
         (3)フィルタのマグニチュード指定の条件を満たさない
         */
        private boolean checkFilter(ListItemQuake item)
        {
            // A row is kept unless one of the three set criteria rejects it; each later check is
            // skipped once result is already false.
            boolean result = true;
            if (!mQuakeFilterDataModel.getmFilterPlace().equals("")) {
                // Place matching is a plain substring test on the row's place text.
                if (item.getmPlace().indexOf(mQuakeFilterDataModel.getmFilterPlace()) < 0) {
                    result = false;
                }
            }
            // Level option 0 keeps only an equal level, 1 keeps levels at or above the filter
            // value, and 2 keeps levels at or below it. A level text not found among mLevelTitles
            // maps to -1, so with option 0 or 1 the row is dropped and with option 2 it is kept.
            try {
                if (result && mQuakeFilterDataModel.getmFilterLevelVal() > -1) {
                    // Row level text is converted to its index in mLevelTitles so it can be
                    // compared with the filter value.
                    int itemLevelNo = getLevelNo(item.getmLevel());
                    if (mQuakeFilterDataModel.getmFilterLevelOption() == 0) {
                        if (itemLevelNo != mQuakeFilterDataModel.getmFilterLevelVal()) {
                            result = false;
                        }
                    } else if (mQuakeFilterDataModel.getmFilterLevelOption() == 1) {
                        if (itemLevelNo < mQuakeFilterDataModel.getmFilterLevelVal()) {
                            result = false;
                        }
                    } else if (mQuakeFilterDataModel.getmFilterLevelOption() == 2) {
                        if (itemLevelNo > mQuakeFilterDataModel.getmFilterLevelVal()) {
                            result = false;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":震度チェック Exception_@:" + Log.getStackTraceString(e));
            }
            // Magnitude uses the same option codes as level: 0 equal, 1 at least, 2 at most. An
            // unparseable magnitude maps to -1 and behaves like an unknown level.
            try {
                // An exception in either check is logged and the row keeps the result reached so
                // far.
                if (result && mQuakeFilterDataModel.getmFilterMagniVal() > -1) {
                    // For example, a row magnitude that reads M5.3 after conversion becomes 4, so
                    // a filter value of 4 with option 0 keeps it.
                    int itemMagni = getMagniNo(item.getmMagni());
                    if (mQuakeFilterDataModel.getmFilterMagniOption() == 0) {
                        if (itemMagni != mQuakeFilterDataModel.getmFilterMagniVal()) {
                            result = false;
                        }
                    } else if (mQuakeFilterDataModel.getmFilterMagniOption() == 1) {
                        if (itemMagni < mQuakeFilterDataModel.getmFilterMagniVal()) {
                            result = false;
                        }
                    } else if (mQuakeFilterDataModel.getmFilterMagniOption() == 2) {
                        if (itemMagni > mQuakeFilterDataModel.getmFilterMagniVal()) {
                            result = false;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":Mチェック Exception_@:" + Log.getStackTraceString(e));
            }

            return result;
        }

        /**
         * Draws one row, or a blank row when the filter rejects it, so list positions always equal
         * indexes in the underlying list.
         */
        @Override
        public synchronized View getView(final int position, View convertView, ViewGroup parent) {
            // Any failure is logged and the incoming convertView is returned unchanged.
            try {
                final ListItemQuake item = mArrayQuakeList.get(position);
                // フィルタ処理を行う
                if (!checkFilter(item)) {
                    // A fresh blank view is inflated each time; its null tag marks it as not
                    // reusable, so the check below will not treat it as a quake row.
                    convertView = inflater_.inflate(R.layout.listrow_blank, null);
                    // The null tag tells the next call to inflate a real row instead of reusing
                    // this blank one.
                    convertView.setTag(null);
                    return convertView;
                }

                // Reuse happens only for views that carry a holder tag; missing views and blank
                // placeholders both get a new quake row.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflater_.inflate(R.layout.listrow_quake, parent, false);
                    holder_ = new ViewHolderList();
                    // 単位リスト行
                    holder_.outFrame_ = (LinearLayout) convertView.findViewById(R.id.listrow_quake_row_outframe);
                    holder_.innerFrame_ = (FrameLayout) convertView.findViewById(R.id.listrow_quake_row_inframe);
                    holder_.tvDate_ = (TextView) convertView.findViewById(R.id.listrow_quake_tv_datetime);
                    holder_.tvLevel_ = (TextView) convertView.findViewById(R.id.listrow_quake_tv_level);
                    holder_.tvPlace_ = (TextView) convertView.findViewById(R.id.listrow_quake_tv_place);
                    // Storing the holder in the tag lets recycled rows skip the findViewById
                    // lookups.
                    convertView.setTag(holder_);
                } else {
                    // A recycled row already carries its holder, so only the data below is
                    // rebound.
                    holder_ = (ViewHolderList) convertView.getTag();
                }

                // Rebinding sets every field, so a recycled row never shows data from the row it
                // last displayed.
                holder_.outFrame_.setVisibility(View.VISIBLE);
                holder_.tvDate_.setText(item.getmDate());
                holder_.tvLevel_.setText(item.getmLevel() + " " + item.getmMagni());
                // The row's level colour is a resource id that is resolved here.
                holder_.tvLevel_.setTextColor(getResources().getColor(item.getmLvColor()));
                holder_.tvPlace_.setText(item.getmPlace());

                // Listeners are set again on every bind so a recycled row opens the URL of the
                // item now in it.
                holder_.innerFrame_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoWebViewActivity("", item.getmUrl());
                    }
                });

                // The long tap opens the action menu for this row's full-list position; returning
                // true consumes the event so the click listener does not also fire.
                holder_.innerFrame_.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showLongTapMenuDialog(position);
                        return true;
                    }
                });

            } catch (Exception e) {
                LogUtils.e("Mylog", getClass().getSimpleName() + ":getView@" + Log.getStackTraceString(e));
            }
            return convertView;
        }

        /**
         * Replaces the list reference only; callers must call notifyDataSetChanged afterwards, as
         * createQuakeDataList does.
         */
        public void setArrayQuakeList(List<ListItemQuake> list)
        {
            mArrayQuakeList = list;
        }

        /**
         * Clears the adapter's list, which is the same object the page model holds, and redraws.
         */
        public void clearList()
        {
            mArrayQuakeList.clear();
            QuakeListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mArrayQuakeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayQuakeList.get(position);
        }

        /**
         * Rows have no stable id, so every item reports 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Cached child views of one quake row.
         */
        private class ViewHolderList
        {
            private LinearLayout outFrame_;
            private FrameLayout innerFrame_;
            private TextView tvDate_;
            private TextView tvLevel_;
            private TextView tvPlace_;
        }
    }

    /**
     * ビューページャーの生成
     */
    public class CustomPagerAdapter extends ViewTitlePagerAdapter
    {
        /**
         * Inflater used to build each page's layout.
         */
        private LayoutInflater inflater_ = null;

        /**
         * Built in initControls, after the page models exist, because instantiateItem writes into
         * them.
         */
        public CustomPagerAdapter()
        {
            inflater_ = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Always three pages, matching the three page models.
         */
        @Override
        public int getCount() {
            return PAGER_MAX;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds one page and registers its list, spinner and filter banner in the page model at
         * the same index, which the download, filter and refresh code later read back.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":instantiateItem_@:" + position);

            // Inflated without a parent; the page is added to the container by hand at the end.
            LinearLayout view = (LinearLayout)inflater_.inflate(R.layout.page_quake, null);

    		// ListViewのViewを取得・設定
            ListView listView = (ListView) view.findViewById(R.id.page_quake_lv);
            // Every page gets its own scroll listener, but the listener decides by mCurrentPage,
            // not by which list scrolled.
            listView.setOnScrollListener(new ListViewOnScrollListener());
            // SwipeRefreshの設定
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.page_quake_swipe_refresh);
            // Same colour rule as setSwipeRefreshStatus, applied at creation so a newly built page
            // starts with the right spinner colours.
            if ( getAntenaContext().isUsePullToRefresh() ) {
                swipeRefreshLayout.setColorSchemeResources(
                        R.color.color_ptr_1
                        , R.color.color_ptr_2
                        , R.color.color_ptr_1
                        , R.color.color_ptr_2
                );
            } else {
                swipeRefreshLayout.setColorSchemeResources(
                        R.color.color_zero
                        , R.color.color_zero
                        , R.color.color_zero
                        , R.color.color_zero
                );
            }
            // OnRefreshListener
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
            // フィルター値
            LinearLayout frameFilter = (LinearLayout) view.findViewById(R.id.page_quake_frame_filter);
            TextView tvFilter = (TextView) view.findViewById(R.id.page_quake_tv_filter_val);
            // Tapping the banner asks whether to clear the filter.
            frameFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    resetFilter(); // フィルタ解除
                }
            });
            // At creation the banner follows the place filter only; changeFilterFrame later sets
            // it from all three criteria.
            if (mQuakeFilterDataModel.getmFilterPlace().equals("")) {
                frameFilter.setVisibility(View.GONE);
            } else {
                frameFilter.setVisibility(View.VISIBLE);
            }

            // These references are what setSwipeRefreshingFalse, changeFilterFrame and the adapter
            // lookups elsewhere depend on; before this runs they are null.
            mArrayQuakeDataList_.get(position).setListView(listView);
            mArrayQuakeDataList_.get(position).setFrameFilter(frameFilter);
            mArrayQuakeDataList_.get(position).setTvFilter(tvFilter);
            mArrayQuakeDataList_.get(position).setSwipeRefreshLayout(swipeRefreshLayout);

    		// 地震リスト用Adapterの生成
			QuakeListAdapter adapter = new QuakeListAdapter(getQuakeList(position));
			// The adapter starts on the model's current list, so rows loaded before the page
			// existed appear at once.
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The page view itself is the key object, which isViewFromObject relies on.
			container.addView(view);

            return view;
        }

        /**
         * Tab titles come from the same label array used in the load-completed toast, indexed by
         * page.
         */
        @Override
        public CharSequence getPageTitle(int position)
        {
            return getResources().getStringArray(R.array.list_quake_resource_label)[position];
        }

        /**
         * Title view showing the page number counted from 1.
         */
        @Override
        public View getPageTitleView(int position) {
            LinearLayout frameTitle = (LinearLayout) View.inflate(mContext, R.layout.page_title, null);
            ((TextView)frameTitle.findViewById(R.id.view_title_tv_title)).setText("Page:" + String.valueOf(position + 1));
            return frameTitle;
        }

        /**
         * Removes the page view; its references stay in the page model.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * 引っ張って更新のコールバック
         */
        private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
        {
            // Pull-to-refresh on the current page: when enabled it empties the rows, resets paging
            // and refetches through reloadQuakeList; when disabled it just stops the spinner.
            @Override
            public void onRefresh()
            {
                LogUtils.w("Mylog", "%%%%%%%%%%%%%%%%%%%%%%%%%%%" + getClass().getSimpleName() + ":_refreshListener@:");

                if ( getAntenaContext().isUsePullToRefresh() ) {
                    // Clears the live list in place so the adapter, which holds the same object,
                    // shows an empty page right away.
                    getQuakeList(mCurrentPage).clear();
                    mArrayQuakeDataList_.get(mCurrentPage).setPageCount(1);
                    QuakeListAdapter adapter = (QuakeListAdapter) mArrayQuakeDataList_.get(mCurrentPage).getListView().getAdapter();
                    adapter.notifyDataSetChanged();
                    reloadQuakeList();
                } else {
                    // With the setting off the gesture still starts the spinner, so it is stopped
                    // immediately.
                    setSwipeRefreshingFalse(mCurrentPage);
                }
            }};

        /**
         * 地震一覧のスクロール監視
         */
        private class ListViewOnScrollListener implements AbsListView.OnScrollListener
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
            }

            /**
             * Checks the paged sources each time the list scrolls; each check requires its own
             * page to be current, so at most one download starts.
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // スクロールしたときの処理

                if (mCurrentPage < 0) return;

                if (checkYahooAddLoad(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    // The page counter is raised before the download because the download methods
                    // read it to build the URL and file name.
                    mArrayQuakeDataList_.get(mCurrentPage).setPageCount(mArrayQuakeDataList_.get(mCurrentPage).getPageCount() + 1);
                    callHtmlDownload(AppConstants.QUAKE_RESOURCE_YAHOO);
                } else if (checkTenkiAddLoad(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    // Same order for the index-0 source: raise the counter, then request that
                    // page.
                    mArrayQuakeDataList_.get(mCurrentPage).setPageCount(mArrayQuakeDataList_.get(mCurrentPage).getPageCount() + 1);
                    callHtmlDownload(AppConstants.QUAKE_RESOURCE_TENKI);
                }
            }
        }

        /**
         * 天気ウォッチ：以下の場合に追加読み込みする
         * (1)Page1のスクロール監視
         * (2)読み込み中でないこと
         * (3)下から10件目より下にスクロールされたこと
         * (4)まだ読み込み件数が最大件数に達していないこと
         * @param firstVisibleItem:現在画面の上端
         * @param visibleItemCount:現在画面の表示総件数
         * @param totalItemCount:総読み込み件数
         * @return：true=追加読み込みする
         */
        private boolean checkTenkiAddLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // Three conditions must all hold: the page is current and not already loading, the
            // view is near the end of the loaded rows, and more rows remain at the source.
            boolean result = false;
            // The busy flag blocks repeat triggers from the many onScroll calls that arrive while
            // a page is still loading.
            if (mCurrentPage == AppConstants.QUAKE_RESOURCE_TENKI && !mArrayQuakeDataList_.get(0).isRequesting()) {
                // 読み込み開始行より下にスクロールされたとき
                if ( totalItemCount - ADD_LOAD_START_ROW_TENKI <= firstVisibleItem + visibleItemCount
                        && firstVisibleItem != 0
                        && totalItemCount >= firstVisibleItem + ADD_LOAD_START_ROW_TENKI) {
                    // For example, with 20 rows loaded, first visible 8 and 5 visible, 20-10 <= 13
                    // and 20 >= 18, so the position test passes; with recMax 55 and page counter
                    // 1, 20 < 55 and 1*20 < 55, so another page is requested. At counter 3, 60 <
                    // 55 fails and paging stops.
                    int nowRecCount = mArrayQuakeDataList_.get(0).getArrayQuakeList().size();
                    int maxRec = mArrayQuakeDataList_.get(0).getRecMax();
                    int pageCount = mArrayQuakeDataList_.get(0).getPageCount();
                    // 取得済み件数が一覧最大件数に達していないこと
                    // 取得済みページ数が最大ページ数に達していないこと
                    if ( nowRecCount < maxRec && pageCount * PAGE_SIZE_TENKI < maxRec ) {
                        // firstVisibleItem must also be non-zero, so a short list shown from its
                        // top never triggers paging.
                        result = true;
                    }
                }
            }
            return result;
        }

        /**
         * Yahoo：以下の場合に追加読み込みする
         * (1)Page2のスクロール監視
         * (2)読み込み中でないこと
         * (3)下から50件目より下にスクロールされたこと
         * (4)まだ読み込み件数が最大件数に達していないこと
         * @param firstVisibleItem:現在画面の上端
         * @param visibleItemCount:現在画面の表示総件数
         * @param totalItemCount:総読み込み件数
         * @return：true=追加読み込みする
         */
        private boolean checkYahooAddLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // Same rule as checkTenkiAddLoad, with a threshold of 50 rows and pages of 100.
            boolean result = false;
            // Only the index-1 page, and only while none of its requests is running.
            if (mCurrentPage == AppConstants.QUAKE_RESOURCE_YAHOO && !mArrayQuakeDataList_.get(1).isRequesting()) {
                // 読み込み開始行より下にスクロールされたとき
                if ( totalItemCount - ADD_LOAD_START_ROW_YAHOO <= firstVisibleItem + visibleItemCount
                        && firstVisibleItem != 0
                        && totalItemCount >= firstVisibleItem + ADD_LOAD_START_ROW_YAHOO) {
                    // For example, with recMax 250, page counter 2 allows page 3 because 200 <
                    // 250; at counter 3, 300 < 250 fails.
                    int nowRecCount = mArrayQuakeDataList_.get(1).getArrayQuakeList().size();
                    int maxRec = mArrayQuakeDataList_.get(1).getRecMax();
                    int pageCount = mArrayQuakeDataList_.get(1).getPageCount();
                    // 取得済み件数が一覧最大件数に達していないこと
                    // 取得済みページ数が最大ページ数に達していないこと
                    if ( nowRecCount < maxRec && pageCount * PAGE_SIZE_YAHOO < maxRec ) {
                        result = true;
                    }
                }
            }
            return result;
        }
    }

    /**
     * ページ切替の監視
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        /**
         * Last scroll state from the pager; onPageSelected uses it to avoid moving the indicator
         * while a drag is in progress.
         */
        private int mScrollingState = ViewPager.SCROLL_STATE_IDLE;

        /**
         * Called repeatedly during a swipe, so the indicator slides smoothly between headers.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":onPageScrolled@:");

            // positionOffset runs from 0 to 1 between page position and the next page.
            updateIndicatorPosition(position, positionOffset);
        }

        /**
         * Records the new current page, which every current-page action in this fragment reads.
         */
        @Override
        public void onPageSelected(int position) {
            LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":onPageSelected xxx@:");

            mCurrentPage = position;

            // While idle, the jump is applied at once; during a drag onPageScrolled is already
            // moving the indicator.
            if (mScrollingState == ViewPager.SCROLL_STATE_IDLE) {
                updateIndicatorPosition(position, 0);
            }
        }

        /**
         * The pull-to-refresh colours are re-applied on each state change so the newly shown page
         * follows the setting.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":onPageScrollStateChanged zzzz@:");

            // Stored for onPageSelected.
            mScrollingState = state;
            setSwipeRefreshStatus();
        }

        /**
         * インジケーターの位置・幅を変更する
         * @param position
         * @param positionOffset
         */
        private void updateIndicatorPosition(int position, float positionOffset) {
            // Indicator geometry blends the current header and the next one by positionOffset; the
            // last header has no next one, so its own width is used.
            View view = mTrack_.getChildAt(position);
            View nextView = position == (mTrack_.getChildCount() - 1) ? null : mTrack_.getChildAt(position + 1);
            int left = view.getLeft();
            int width = view.getWidth();
            // For example, with 360-pixel headers, page 0 and offset 0.5 give a width of 360*0.5 +
            // 360*0.5 = 360 and a left edge of 0 + 360*0.5 = 180.
            int indicatorWidth = (int) ((nextView == null ? width : nextView.getWidth()) * positionOffset + width * (1 - positionOffset));
            int indicatorLeft = (int) (left + width * positionOffset);
            // The indicator's layout params are cast to FrameLayout params, so it must sit in a
            // FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIndicator_.getLayoutParams();
            layoutParams.width = indicatorWidth;
            layoutParams.setMargins(indicatorLeft, 0, 0, 0);
            mIndicator_.setLayoutParams(layoutParams);

            // Keeps the header strip scrolled one header width behind the indicator; with the
            // numbers above it scrolls to 180 - 360.
            mTrackScroller_.scrollTo(indicatorLeft - indicatorOffset_, 0);
        }
    }

    /**
     * Returns the index of the first level title equal to the given text, or -1 when none matches;
     * matching is exact, including case and width.
     */
    private int getLevelNo(String level)
    {
        // -1 is the "no level" value; the filter comparisons above rely on it.
        int result = -1;
        int max = mLevelTitles.length;
        // The loop stops at the first match, so duplicate titles resolve to the lowest index.
        for (int i = 0; i < max; i++) {
            if (mLevelTitles[i].equals(level)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Turns a magnitude text into its integer part minus one, or -1 when it is empty or cannot be
     * parsed.
     */
    private int getMagniNo(String magni)
    {
        // -1 is returned for empty text and for any parse failure, which the catch logs.
        int result = -1;
        try {
            // An empty string skips parsing and leaves -1.
            if (!magni.equals("")) {
                // After the conversion, both the full-width and ASCII magnitude letters and spaces
                // are removed, leaving only the number.
                magni = StringUtils.changeStrtoHankaku(magni).replace("Ｍ","").replace("M","").replace(" ","");
                // Only the part before a decimal point is kept; a string starting with "." is left
                // as is, and parseInt then fails.
                if (magni.indexOf(".") > 0) {
                    magni = magni.substring(0, magni.indexOf("."));
                }
                // For example, "5.3" is cut to "5" and becomes 4, and "7" becomes 6.
                result = Integer.parseInt(magni) - 1;
            }
        } catch (Exception e) {
            LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_getMagniNo@:" + Log.getStackTraceString(e));
        }
        // The result feeds checkFilter.
        return result;
    }
}
