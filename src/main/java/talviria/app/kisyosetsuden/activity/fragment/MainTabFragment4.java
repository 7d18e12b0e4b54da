/*
 * Shows train operation status as a filterable, pull-to-refresh list in one tab of the main
 * activity. onCreateView first reads the saved area/status filter, then builds the views. The view
 * model made in setViewModels downloads an HTML page to a file in the app's writing directory. On
 * success, createTrainList parses that file through ConvertTrainData using the current filter
 * strings, and the adapter redraws. Changing the filter, pulling to refresh and first showing an
 * empty tab all end in callRequestDownLoadHtml. A row tap opens its URL in a web view; a long tap
 * opens a menu to search further, open the URL in the OS browser or copy it.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemTrain;
import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.callback.ResultCallBack;
import talviria.app.kisyosetsuden.callback.TrainFilterCallBack;
import talviria.app.kisyosetsuden.constants.ApiParameters;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.logic.ConvertTrainData;
import talviria.app.kisyosetsuden.model.RequestResultModel;
import talviria.app.kisyosetsuden.utils.FileUtils;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;
import talviria.app.kisyosetsuden.utils.TerminalUtils;
import talviria.app.kisyosetsuden.viewmodel.HtmlViewModel;

/**
 * MainActivityのタブ[４]に配置する実態のフラグメント
 */
public class MainTabFragment4 extends BaseTabFragment {

    /* ======================================================================
     *                      定数宣言
     * ====================================================================== */

    /** フィルター設定を保存するプリファレンスのキー */
    private final String KEY_PREF_TRAIN_FILTER = "trainFilter_areastatus";

    /* ======================================================================
     *                      メンバー変数
     * ====================================================================== */

    /** webサーバーからのダウンロード処理やデータの保管などを行うViewModel */
    private HtmlViewModel mHtmlVm = null;

    /** リストビュー */
    private ListView mListView = null;

    /** listviewに対するアダプター */
    private ListAdapter mAdapter = null;

    /** 運行情報のリストデータ */
    private List<ListItemTrain> mArrayTrainDataList = null;

    /** swipreフレッシュのためのレイアウト */
    private SwipeRefreshLayout mSwipeRefreshLayout = null;

    /** フィルタ表示用テキスト */
    private TextView tvFilterAria;

    /** 選択されたアイテムの位置(エリア別)保存用 */
    private int selectedRowArea_ = -1;

    /** 選択されたアイテムの位置(運行状況別)保存用 */
    private int selectedRowStatus_ = -1;

    /* ======================================================================
     *                      各種オーバーライドメソッド
     * ====================================================================== */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** 各種初期化処理 */
        initDatas();
        // The list must exist before tabShow checks its size; initDatas must run before
        // initControls, because setFilterAreaText reads the filter indices.
        initLists();

        View rootView = inflater.inflate(R.layout.fragment_maintab_4, container, false);
        initControls(rootView);

        return rootView;
    }

    //@IN：なし
    //@RETRUN：なし
    //Descript：データの初期化処理
    private void initDatas() {
        // The preference holds "area-status" as two integers joined by a hyphen, for example "2-1"
        // gives area 2 and status 1; with nothing stored, "0-0" selects index 0 for both. The
        // value must have two numeric parts or parsing fails.
        String[] prefVal = PreferenceUtils
                .getPreference(mContext, KEY_PREF_TRAIN_FILTER, "0-0")
                .split("-");

        selectedRowArea_ = Integer.parseInt(prefVal[0]);
        selectedRowStatus_ = Integer.parseInt(prefVal[1]);
    }

    /**
     * Creates the view model only once; later calls only hand it the activity's current loader
     * manager. Nothing happens while the fragment has no activity, and callRequestDownLoadHtml
     * needs mHtmlVm set here first.
     */
    @Override
    public void setViewModels() {
        if (mHtmlVm == null && getActivity() != null) {
            mHtmlVm = HtmlViewModel.newInstance(mContext, getAppContext(), getActivity().getSupportLoaderManager());

        } else if (getActivity() != null) {
            mHtmlVm.setLoaderManager(getActivity().getSupportLoaderManager());
        }
    }

    //@IN：なし
    //@RETRUN：なし
    //Descript：リスト関係の初期化処理
    private void initLists() {
        mArrayTrainDataList = new ArrayList<ListItemTrain>();
    }

    //@IN：なし
    //@RETRUN：なし
    //Descript：コントロール関係の初期化処理
    private void initControls(View rootView) {

        // Filter changes write the current filter into tvFilterAria, so it must be found here
        // before setFilterAreaText runs below.
        mListView = (ListView) rootView.findViewById(R.id.fragment_maintab_train_lv);
        tvFilterAria = (TextView) rootView.findViewById(R.id.fragment_maintab_train_tv_filter);

        //SwipreRefreshレイアウトの設定
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_maintab_train_swipe_refresh);
        // Called again on every tabShow, so a change to the pull-to-refresh setting shows up
        // without rebuilding the view.
        setSwipeRefreshStatus();
        //更新リスナー設定
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        //フィルタメニューを展開するボタン
        rootView.findViewById(R.id.fragment_maintab_trainframe_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu();
            }
        });

        setFilterAreaText();
    }

    /**
     * SwipreRefreshレイアウトの状態をセット
     */
    private void setSwipeRefreshStatus() {
        //設定データからSwipreRefreshレイアウトの設定を反映する
        if (getAntenaContext().isUsePullToRefresh()) {
            //更新インジケータ色設定
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setColorSchemeResources(
                        R.color.color_ptr_1,
                        R.color.color_ptr_2,
                        R.color.color_ptr_1,
                        R.color.color_ptr_2);

        } else {
            // When pull-to-refresh is off, all four indicator colors use the same color_zero
            // resource; refreshListener then also stops the spinner at once.
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setColorSchemeResources(
                        R.color.color_zero,
                        R.color.color_zero,
                        R.color.color_zero,
                        R.color.color_zero
                );
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Downloads only while the list is empty, so showing the tab again keeps the rows already
     * parsed; a new download is started by reloadList.
     */
    @Override
    protected void tabShow() {
        //再度SwipreRefreshレイアウトの状態をセット
        setSwipeRefreshStatus();
        //リストを動的生成する
        if (mArrayTrainDataList.size() == 0) {
            //一覧が空だった場合のみ、ダウンロードを実行する
            callRequestDownLoadHtml();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * フィルタ設定の値を変更してリストを再生成する。
     */
    private void updateFilterValue(int selectArea, int selectStatus) {
        // Written in the same "area-status" form that initDatas parses, for example area 3 and
        // status 2 are saved as "3-2".
        selectedRowArea_ = selectArea;
        selectedRowStatus_ = selectStatus;
        PreferenceUtils.updatePreference(mContext, KEY_PREF_TRAIN_FILTER,
                selectedRowArea_ + "-" + selectedRowStatus_);
        reloadList();
    }

    /**
     * フィルタメニューを表示する。
     */
    public void showFilterMenu() {

        // The dialog opens on the current selections; only SELECT_OK applies the new pair, and a
        // cancel leaves the filter and list unchanged.
        super.showTrainFilterDialog(new TrainFilterCallBack() {
            @Override
            public void onResultCallBack(int okCancel, int selectArea, int selectStatus) {
                if (okCancel == TrainFilterCallBack.SELECT_OK)
                    updateFilterValue(selectArea, selectStatus);
            }
        }, selectedRowArea_, selectedRowStatus_);
    }

    /**
     * リストの更新を実行する。
     */
    public void reloadList() {
        changeFilterAndNewSearch();
    }

    /**
     * リストの最上行に移動する
     */
    public void scrollTop() {
        mListView.setSelection(0);
    }

    /**
     * リストの最下行に移動する
     */
    public void scrollBottom() {
        // Selects the last row by index size - 1.
        mListView.setSelection(mArrayTrainDataList.size() - 1);
    }

    /* ======================================================================
     *                      各種メソッド
     * ====================================================================== */

    /**
     * フィルタを変更して検索を再実行する
     */
    private void changeFilterAndNewSearch() {

        setFilterAreaText();

        // Clearing and notifying first removes the old rows from the screen while the new download
        // runs; if the adapter does not exist yet, only the data is cleared.
        this.mArrayTrainDataList.clear();
        //初回ダウンロードが未完了の場合はアダプターがまだ無い
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        //運行情報のダウンロード＆リスト表示の一連の処理を実行する
        callRequestDownLoadHtml();
    }

    /**
     * フィルタテキストをセットする（文字を表示する）
     */
    private void setFilterAreaText() {
        String showString;
        // With non-negative indices, the sum is zero only when both are 0, which shows the "all"
        // label; for example area 0 and status 1 sum to 1 and show entry 0 of the area array, " -
        // ", then entry 1 of the status array.
        if ((selectedRowArea_ + selectedRowStatus_) == 0) {
            showString = "全て表示";
        } else {
            String area = getResources().getStringArray(R.array.list_trainfilter_area)[selectedRowArea_];
            String status = getResources().getStringArray(R.array.list_trainfilter_status)[selectedRowStatus_];
            showString = area + " - " + status;
        }
        tvFilterAria.setText(showString);
    }

    /**
     * 【機能】長押しメニューを表示する。
     */
    private void showLongTapMenuDialog(final int position) {

        // The chosen title's index goes to executeLongTapCallBackAction as selectNo, so the order
        // of these titles must match its case numbers.
        final String[] menuTitles = new String[]{"情報を更に検索", "OS標準ブラウザで開く", "URLをコピー"};

        super.showMenuDialogFromCenter(new CommonDialogCallBack() {
            @Override
            public void onResultCallBack(int selectNo) {
                if (selectNo != AppConstants.CALLBACK_CANCEL)
                    executeLongTapCallBackAction(selectNo, position);
            }
        }, "機能選択", menuTitles, null, -1);
    }

    /**
     * 【機能】長押しダイヤログ後のアクションを実行する
     */
    private void executeLongTapCallBackAction(int selectNo, int position) {
        // position is the row index captured when the row was bound, and it is read against
        // whatever list is current when the menu is answered.
        ListItemTrain item = mArrayTrainDataList.get(position);
        String url = item.getUrl();
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_getStatus@:" + item.getStatus());
        // The line name comes from the corporation when the corporation equals one specific name,
        // or when the status contains "○" or "－". Otherwise it comes from the info text, with
        // "特急列車" turned into the corporation plus " 特急".
        String lineName = (item.getCorporation().equals("阪神電気鉄道")) ? item.getCorporation() :
                (item.getStatus().indexOf("○") >= 0 || item.getStatus().indexOf("－") >= 0) ?
                        item.getCorporation()
                        : item.getInfo().replace("特急列車", item.getCorporation() + " 特急");

        // Both suffixes become "線", so a corporation "X鉄道" yields "X線"; msg below is built from
        // this result, before case 0 changes the separators.
        lineName = lineName.replace("電鉄", "線").replace("鉄道", "線");

        final String msg = lineName + "で遅延。\n\n";

        switch (selectNo) {

            // The full-width "・" is turned into the half-width "･" so one check and one split
            // cover both. For example "A線・B線" becomes "A線･B線" and shows a choice dialog with two
            // lines, while a single name goes straight to the search.
            case 0:
                //情報を更に検索する（複数路線の場合は選択ダイヤログを表示）
                lineName = lineName.replace("・", "･");
                if (lineName.indexOf("･") >= 0)
                    showChoseSearchLineMenu(lineName, item.getCorporation());
                else
                    gotoSearchActivity("遅延", lineName);
                break;

            case 1:
                //OSの標準ブラウザで開く
                TerminalUtils.openDefaultBrowser(mContext, url);
                break;

            case 2:
                //URLをクリップボードにコピー
                TerminalUtils.copyToClipBoard(mContext, url);
                showToastCenter("URLをクリップボードへコピーしました");
                break;

            // Cases 3 to 7 prefix msg to the URL, and case 6 copies msg alone because the share
            // intent receives only the URL.
            case 3:
                //情報とURLをクリップボードにコピー
                TerminalUtils.copyToClipBoard(mContext, msg + url);
                showToastCenter("情報をクリップボードへコピーしました");
                break;

            case 4:
                //LINE投稿する
                TerminalUtils.sendLineIntent(mContext, msg + url);
                break;

            case 5:
                //Twitter投稿する
                TerminalUtils.sendTwitterIntent(mContext, msg + url);
                break;

            case 6:
                //facebookでシェアする
                TerminalUtils.copyToClipBoard(mContext, msg);
                showToastCenter("情報をクリップボードへコピーしました");
                TerminalUtils.sendFaceBookIntent(mContext, url);
                break;
            case 7:
                //メールへ通常記事を送信する
                TerminalUtils.sendMailIntent(mContext, lineName + "で遅延", msg + url);
                break;

        }
    }

    /**
     * 【機能】情報から複数の情報がある場合、検索対象に設定する情報を選択するダイヤログを表示する
     */
    private void showChoseSearchLineMenu(String lineName, final String corporation) {

        // Each split part becomes one menu title, so the selected index maps straight back into
        // lines.
        final String[] lines = lineName.split("･");

        super.showMenuDialogFromCenter(new CommonDialogCallBack() {
            @Override
            public void onResultCallBack(int selectNo) {
                // Before the search, "特急列車" in the chosen part is given the corporation as a
                // prefix so the query names the operator.
                if (selectNo != AppConstants.CALLBACK_CANCEL)
                    gotoSearchActivity("遅延",
                            lines[selectNo].replace("特急列車", corporation + " 特急列車"));
            }
        }, "検索対象の路線選択", lines, null, -1);

    }

    /**
     * Turns the downloaded HTML into rows for the current filter. It reads the same file path that
     * callRequestDownLoadHtml passes as the save target, and it replaces the whole list object
     * with the converter's result.
     */
    private void createTrainList() {

        // The stored indices are looked up in the same string arrays as setFilterAreaText, and the
        // text at that index is what ConvertTrainData filters on.
        String filter = getResources().getStringArray(R.array.list_trainfilter_area)[selectedRowArea_];
        String status = getResources().getStringArray(R.array.list_trainfilter_status)[selectedRowStatus_];

        mArrayTrainDataList = ConvertTrainData
                .getTrainListItem(
                        FileUtils.getAppWritingDirectory(mContext)
                                + File.separator
                                + ApiParameters.HTML_SAVE_NAME_TRAIN,
                        filter, status
                );

        // The adapter is created and attached only on the first successful parse. It reads
        // mArrayTrainDataList on every call, so after the reference is replaced a notify is
        // enough.
        if (mAdapter == null) {
            mAdapter = new ListAdapter();
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    //@IN：なし
    //@RETRUN：なし
    //Descript：HTMLのダウンロードリクエストを実行する
    private void callRequestDownLoadHtml() {

        //ロード中アイコンを表示する
        super.showLoading();
        // On success, loading and the refresh spinner are closed before the list is rebuilt from
        // the file. On error, only the indicators are closed and the list stays as it was, which
        // is empty when the call came from reloadList.
        mHtmlVm.callRequestDownloadHtml(new ResultCallBack() {
            @Override
            public void onRequestResult(RequestResultModel resultModel) {
                //HTMLデータからの電車情報リストを表示する
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_onRequestResult@:");

                //ロード中アイコンを非表示にする
                closeLoading();

                //swipreレイアウトの回転状態を帰す
                setSwipeRefreshingFalse();

                //リストを動的生成する
                createTrainList();


            }

            @Override
            public void onRequestError(RequestResultModel resultModel) {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onRequestError@:");
                //ロード中アイコンを非表示にする
                closeLoading();
                setSwipeRefreshingFalse();
            }
        }, ApiParameters.API_TASK_ID_TRAIN, ApiParameters.DOWNLOAD_URL_TRAIN,
                FileUtils.getAppWritingDirectory(mContext)
                        + File.separator
                        + ApiParameters.HTML_SAVE_NAME_TRAIN
        );
    }

    /* ======================================================================
     *                      各種リスナー・コールバック
     * ====================================================================== */

    /**
     * SwipreLayoutのリスナーコールバック(更新処理)
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener
            = new SwipeRefreshLayout.OnRefreshListener() {
        // If pull-to-refresh is turned off in the settings, the gesture still starts the spinner,
        // so it is stopped here without reloading.
        public void onRefresh() {
            if (getAntenaContext().isUsePullToRefresh()) {
                reloadList();
            } else {
                setSwipeRefreshingFalse();
            }
        }
    };

    /**
     * Stops the refresh animation only while the layout is visible.
     */
    private void setSwipeRefreshingFalse() {
        //swipreレイアウトの回転状態を帰す
        if (mSwipeRefreshLayout.getVisibility() == View.VISIBLE)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * listViewに対するBaseAdapter派生クラス
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater_;
        private ViewHolderList holder_;

        /**
         * The inflater comes from mContext, so the adapter is only built once the fragment has a
         * context, after a successful download.
         */
        public ListAdapter() {
            inflater_ = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count follows the current list, so it is 0 after changeFilterAndNewSearch clears
            // it and grows again after createTrainList.
            return mArrayTrainDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayTrainDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id 0; rows are addressed by position only.
            return 0;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated and its child views cached in a tag,
         * and a recycled row reuses the tag. holder_ is an adapter field overwritten on every
         * call. Any exception is logged and the convertView is returned as it stands, possibly
         * only partly bound.
         */
        @Override
        public synchronized View getView(final int position, View convertView, ViewGroup parent) {

            try {
                if (convertView == null) {
                    convertView = inflater_.inflate(R.layout.listrow_train, parent, false);

                    holder_ = new ViewHolderList();

                    holder_.inFrame_ = (LinearLayout) convertView.findViewById(R.id.listrow_train_inframe);
                    holder_.tvArea_ = (TextView) convertView.findViewById(R.id.listrow_train_tv_aria);
                    holder_.tvTime_ = (TextView) convertView.findViewById(R.id.listrow_train_tv_time_val);
                    holder_.tvStatus_ = (TextView) convertView.findViewById(R.id.listrow_train_tv_status);
                    holder_.tvLine_ = (TextView) convertView.findViewById(R.id.listrow_train_tv_line);
                    holder_.tvInfo_ = (TextView) convertView.findViewById(R.id.listrow_train_tv_info);
                    convertView.setTag(holder_);

                } else {
                    holder_ = (ViewHolderList) convertView.getTag();
                }

                final ListItemTrain item = mArrayTrainDataList.get(position);
                // The listeners are set again on every bind because a recycled row still holds
                // closures for its earlier item and position.
                holder_.inFrame_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //記事詳細のwebViewを表示する
                        gotoWebViewActivity("", item.getUrl());
                    }
                });

                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                holder_.inFrame_.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //長押しで機能の選択ダイヤログを表示する
                        showLongTapMenuDialog(position);
                        return true;
                    }
                });

                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_@:" + position
                        + " :" + item.getUrl());
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_@:" + position
                        + " :" + item.getInfo());

                holder_.tvArea_.setText(item.getAria());
                holder_.tvTime_.setText(item.getTime());
                holder_.tvStatus_.setText(item.getStatus());
                holder_.tvLine_.setText(item.getCorporation());
                // The status text uses the line color too, while the info text has its own color
                // from item.getInfoColor().
                holder_.tvLine_.setTextColor(getResources().getColor(item.getLineColor()));
                holder_.tvInfo_.setText(item.getInfo());
                holder_.tvInfo_.setTextColor(getResources().getColor(item.getInfoColor()));

                holder_.tvStatus_.setTextColor(getResources().getColor(item.getLineColor()));

            } catch (Exception e) {
                LogUtils.e("Mylog", getClass().getSimpleName() + ":getView@" + Log.getStackTraceString(e));
            }
            return convertView;
        }

        /**
         * Caches the row frame and its five text views so findViewById runs only when a row is
         * first inflated.
         */
        private class ViewHolderList {
            private LinearLayout inFrame_;
            private TextView tvArea_, tvTime_, tvStatus_, tvLine_, tvInfo_;
        }
    }


}
