/*
 * Shows per-region usage rows (percentage, current value and remaining amount) built from
 * downloaded CSV files, plus a graph image when only one region is chosen. A selection number
 * saved in preferences picks all ten regions or a single one. selectResourceDownLoad turns that
 * number into mTaskIdList, and allDownLoad sends one CSV request per task ID through
 * HtmlViewModel. Each CSV callback parses its saved file into mMapEpDataList and raises a shared
 * counter. When the counter reaches the request count, checkEpDownLoadStatus closes the loading
 * indicator and builds a new EpListAdapter, whose rows follow the order of mTaskIdList.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemEp;
import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.callback.ResultCallBack;
import talviria.app.kisyosetsuden.constants.ApiParameters;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.logic.ConvertEpData;
import talviria.app.kisyosetsuden.model.RequestResultModel;
import talviria.app.kisyosetsuden.utils.FileUtils;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;
import talviria.app.kisyosetsuden.utils.TerminalUtils;
import talviria.app.kisyosetsuden.utils.TimeUtils;
import talviria.app.kisyosetsuden.viewmodel.HtmlViewModel;

/***
 * 表示情報タブ
 */
public class MainTabFragment3 extends BaseTabFragment  {

	/**
	 * Selection number that means all regions; any other number n selects entry n-1 of
	 * mTaskIdListMaster.
	 */
	private static final int TASK_ALL_NO = 0;

	/**
	 * Created in setViewModels and used for every CSV and image download; the download methods
	 * call it without a null check, so setViewModels must run before any download starts.
	 */
	private HtmlViewModel mHtmlVm = null;

	private LinearLayout mFrameGraph;
	/**
	 * Parsed rows keyed by CSV task ID; tabShow checks whether it is empty to decide whether to
	 * download.
	 */
	private HashMap<Integer, ListItemEp> mMapEpDataList = null;
	/**
	 * Task IDs requested in the current round, in display order; the adapter resolves positions
	 * through it, and failed CSV requests are removed from it.
	 */
	private List<Integer> mTaskIdList = null;
	/**
	 * Fixed order of the ten regional CSV task IDs, filled in initLists; index n-1 belongs to
	 * selection number n.
	 */
	private List<Integer> mTaskIdListMaster = null;

	private ImageView mIvGraphCommon;
	/**
	 * Shown only after a header image download succeeds for a region that has one.
	 */
	private ImageView mIvGraphTohokuHeader;

	private ListView mListView = null;
	private EpListAdapter mAdapter = null;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView tvResourceTitle;

	/**
	 * Current selection number, restored from the "EpCsvSelect" preference and written back on
	 * each selection; it also indexes mResourceTitles.
	 */
	private int mSelectedResourceNo = -1;

	/**
	 * Selection labels indexed by selection number: index 0 is shown for the all-regions
	 * selection, and getResourceName uses indexes 1 to 10 for the regions.
	 */
	private String[] mResourceTitles;

	// 処理カウンター
	private int mDownLoadCompletedCount = 0;
	/**
	 * Number of CSV requests in the current round; mDownLoadCompletedCount counts both successes
	 * and errors up to this value.
	 */
	private int mDownLoadRequestMax = 0;
	/**
	 * Save path of the main graph, set by allDownLoad and read and then cleared by the image
	 * success callback.
	 */
	private String mDownLoadImagePath = "";
	/**
	 * Save path of the header image, set only for regions that have one and cleared by its
	 * callback.
	 */
	private String mDownLoadSubImagePath = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initLists and initDatas run before the view is built because initControls calls
		// setResourceTitleText, which indexes mResourceTitles with mSelectedResourceNo.
		initLists();
		initDatas();
		View rootView = inflater.inflate(R.layout.fragment_maintab_3, container, false);
		//findView
		initControls(rootView);
		return rootView;
	}


	/**
	 * Restores the selection number from preferences, defaulting to 0 (all regions) when none was
	 * saved.
	 */
	private void initDatas(){
		//ここで保存済みのデータを呼び出してセット
		mSelectedResourceNo = PreferenceUtils.getPreference(mContext, "EpCsvSelect", 0);

		LogUtils.w("Mylog","★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_mSelectedResourceNo@:"+mSelectedResourceNo);
	}

	private void initLists(){
		// The label order must match the selection numbers, because setResourceTitleText and
		// getResourceName index this array directly.
		mResourceTitles = getResources().getStringArray(R.array.preferenceList_EpSelect_Label);


		mMapEpDataList = new HashMap<>();
		mTaskIdList = new ArrayList<Integer>();
		// The order of the adds below sets both the row order for all regions and the region each
		// selection number picks: selection 1 is the first ID added and selection 10 the last.
		mTaskIdListMaster = new ArrayList<Integer>();
		// CSV取得タスクID（北海道〜沖縄）
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_HOKKAIDOU_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_TOHOKU_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_HOKURIKU_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_TOKYO_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_TYUBU_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_KANSAI_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_TYUGOKU_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_SHIKOKU_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_KYUSYU_CSV);
		mTaskIdListMaster.add(ApiParameters.API_TASK_ID_EP_OKINAWA_CSV);

	}


	/**
	 * Binds the views, applies the pull-to-refresh colours, connects the filter frame to the
	 * selection dialog and shows the current title.
	 */
	private void initControls(View rootView){

		//グラフフレーム
		mFrameGraph = (LinearLayout)rootView.findViewById(R.id.fragment_maintab_3_frame_graph);
		mIvGraphCommon = (ImageView)rootView.findViewById(R.id.fragment_maintab_3_iv_graph_common);
		mIvGraphTohokuHeader = (ImageView)rootView.findViewById(R.id.fragment_maintab_3_iv_graph_tohoku_header);



		//リスト
		mListView = (ListView)rootView.findViewById(R.id.fragment_maintab_3_lv);

		tvResourceTitle = (TextView)rootView.findViewById(R.id.fragment_maintab_3_tv_filter);

		mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.fragment_maintab_3_swipe_refresh);
		// Colours are applied before the listener is attached, so the spinner matches the
		// pull-to-refresh setting from the first swipe.
		setSwipeRefreshStatus();
		mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

		rootView.findViewById(R.id.fragment_maintab_3_frame_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResourceSelectDialog();
			}
		});

		setResourceTitleText();



	}


	/**
	 * Opens the region's site in the in-app web view, with the region label as the title.
	 */
	private void gotoEpPublicSite(ListItemEp item){
		super.gotoWebViewActivity(item.getmResourceName(), getEpPublicSite(item.getmTaksId()));
	}

	private String getEpPublicSite(int taskID){
		// The URL array is indexed by the task ID minus 190, so the task IDs and the order of that
		// array must stay aligned; an index outside the array throws.
		return getResources().getStringArray(R.array.weather_site_url_list_value)[taskID -190];
	}


	/**
	 * スワイプ更新ステータスの整合
	 */
	private void setSwipeRefreshStatus(){
		// When pull-to-refresh is off, all four spinner colours become color_zero so nothing is
		// drawn, and refreshListener stops the gesture at once.
		if(getAntenaContext().isUsePullToRefresh()){
			if(mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setColorSchemeResources(
						R.color.color_ptr_1, R.color.color_ptr_2,
						R.color.color_ptr_1, R.color.color_ptr_2);
			}
		}else{
			//更新動作止めたらすぐに色を消す
			if(mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setColorSchemeResources(
						R.color.color_zero, R.color.color_zero,
						R.color.color_zero, R.color.color_zero);
			}
		}
	}


	/**
	 * グラフのフレームのVisibilityを整える
	 * @param frameVisible
	 */
	private void setGraphFrameVisible( boolean frameVisible){
		if(frameVisible) {
			mFrameGraph.setVisibility(LinearLayout.VISIBLE);
		}else{
			mFrameGraph.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * 東北電力ヘッダーのVisibilityを整える
	 * @param headerVisible
	 *
	 */
	private void setGraphHeaderViewVisible( boolean headerVisible){
		if(headerVisible) {
			mIvGraphTohokuHeader.setVisibility(ImageView.VISIBLE);
		}else{
			mIvGraphTohokuHeader.setVisibility(ImageView.GONE);
		}
	}


	/**
	 * グラフまわりのレイアウトのVisibilityを整える
	 * @param isVisible
	 */
	private void setALLGraphLayoutVisible( boolean isVisible){
		// Frame and header are always switched together; both are hidden at the start of every
		// round so the graph of an earlier region does not stay on screen.
		setGraphFrameVisible(isVisible);
		setGraphHeaderViewVisible(isVisible);
	}



	/**
	 * リロードします
	 */
	public void reloadList(){
		//Map初期化
		mMapEpDataList.clear();
		// The map is cleared and the adapter notified first, so no stale rows show while the new
		// round runs.
		setALLGraphLayoutVisible(false);
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Downloads again with the current selection; selectResourceDownLoad also puts a fresh map
		// in place.
		selectResourceDownLoad(mSelectedResourceNo);
	}

	public void scrollTop(){
		mListView.setSelection(0);
	}
	public void scrollBottom(){
		// Moves to the last row, taking the row count from the number of parsed entries.
		mListView.setSelection(mMapEpDataList.size() -1);
	}

	/**
	 * 掲載リソース選択肢を表示する
	 */
	public void showResourceSelectDialog(){
		// Shows the region labels and passes the current selection number; a negative result is
		// ignored, and any other index starts a new download round for that selection.
		super.showMenuDialogFromCenter(new CommonDialogCallBack() {
			@Override
			public void onResultCallBack(int selectNo) {
				if(selectNo > -1){
					selectResourceDownLoad(selectNo);
				}
			}
		}, "表示情報選択",mResourceTitles, null, mSelectedResourceNo);

	}


	private void showLongTapMenuDialog(final ListItemEp item){
		// The label order fixes the indexes handled in executeLongTapCallBackAction: 0 search, 1
		// browser, 2 copy.
		String[] menuTitles = {"情報を更に検索","OS標準ブラウザで開く","公式サイトURLをコピー"};
		super.showMenuDialogFromCenter(new CommonDialogCallBack() {
			@Override
			public void onResultCallBack(int selectNo) {
				// Only the cancel result is filtered out; every other index is passed on.
				if(selectNo != AppConstants.CALLBACK_CANCEL){
					executeLongTapCallBackAction(selectNo, item);
				}
			}
		}, "機能選択",menuTitles, null, -1);
	}

	/**
	 * 長押しメニューで選択された機能を実行する
	 * @param selectedNo
	 * @param item
	 */
	private void executeLongTapCallBackAction(int selectedNo,ListItemEp item){
		// Uses the same URL lookup as a normal tap, so the browser and clipboard actions use the
		// site that gotoEpPublicSite opens.
		String url =  getEpPublicSite(item.getmTaksId());
		String searchName =  item.getmResourceName();
		LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_getStatus@:"+searchName);
		// Indexes other than 0, 1 and 2 do nothing.
		switch(selectedNo){
			case 0:
				gotoSearchActivity("",searchName);
				break;
			case 1:
				TerminalUtils.openDefaultBrowser(mContext, url);
				break;
			case 2:
				TerminalUtils.copyToClipBoard(mContext, url);
				showToastCenter("URLをクリップボードへコピーしました");
				break;
		}
	}




	/**
	 *
	 * @param selectNo
	 */
	private void selectResourceDownLoad(int selectNo){
		// Starts a new round in this order: hide the graph, empty the list, store and persist the
		// selection, update the title, build mTaskIdList, then request. setRequestTaskIds must
		// come before allDownLoad, which reads mTaskIdList to size the counter.
		setALLGraphLayoutVisible(false);
		//ハッシュマップ初期化
		mMapEpDataList = new HashMap<>();
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mSelectedResourceNo = selectNo;
		// Persisted so initDatas restores the same selection the next time the view is created.
		PreferenceUtils.updatePreference(mContext, "EpCsvSelect", selectNo);
		setResourceTitleText();
		setRequestTaskIds(selectNo);
		allDownLoad();
	}

	private void setResourceTitleText(){
		// Throws if the selection number is outside the title array, for example a stored value
		// larger than the array.
		tvResourceTitle.setText(mResourceTitles[mSelectedResourceNo]);
	}

	@Override
	public void setViewModels() {
		//使う時と使わない時で分岐させる
		if(mHtmlVm == null && getActivity() != null){
			// The first call with an activity builds the view model. Later calls only hand the
			// current activity's loader manager to HtmlViewModel through a static method. With no
			// activity and no view model, nothing happens.
			mHtmlVm = HtmlViewModel.newInstance(mContext, getAppContext(), getActivity().getSupportLoaderManager());
		}else{
			if(getActivity() != null) {
				HtmlViewModel.setLoaderManager(getActivity().getSupportLoaderManager());
			}
		}

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}


	@Override
	protected void tabShow() {
		// Colours are applied again each time the tab is shown, so a setting changed while the tab
		// was hidden takes effect.
		setSwipeRefreshStatus();
		// Downloads only when nothing has been parsed yet, so returning to the tab keeps the
		// earlier rows; a round in which every request failed also leaves the map empty and starts
		// a new round on the next show.
		if(mMapEpDataList.size() == 0){
			selectResourceDownLoad(mSelectedResourceNo);
		}

	}


	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Maps a CSV task ID to its label. The title index is the master position plus one; for
	 * example, the second ID added in initLists uses mResourceTitles[2]. Unknown IDs give "不明".
	 */
	private String getResourceName(int taskId){
		String result = "";
		switch(taskId){
			case ApiParameters.API_TASK_ID_EP_HOKKAIDOU_CSV:
				result = mResourceTitles[1];
				break;
			case ApiParameters.API_TASK_ID_EP_TOHOKU_CSV:
				result = mResourceTitles[2];
				break;
			case ApiParameters.API_TASK_ID_EP_HOKURIKU_CSV:
				result = mResourceTitles[3];
				break;
			case ApiParameters.API_TASK_ID_EP_TOKYO_CSV:
				result = mResourceTitles[4];
				break;
			case ApiParameters.API_TASK_ID_EP_TYUBU_CSV:
				result = mResourceTitles[5];
				break;
			case ApiParameters.API_TASK_ID_EP_KANSAI_CSV:
				result = mResourceTitles[6];
				break;
			case ApiParameters.API_TASK_ID_EP_TYUGOKU_CSV:
				result = mResourceTitles[7];
				break;
			case ApiParameters.API_TASK_ID_EP_SHIKOKU_CSV:
				result = mResourceTitles[8];
				break;
			case ApiParameters.API_TASK_ID_EP_KYUSYU_CSV:
				result = mResourceTitles[9];
				break;
			case ApiParameters.API_TASK_ID_EP_OKINAWA_CSV:
				result = mResourceTitles[10];
				break;
			default:
				result = "不明";
				break;
		}
		return result;
	}


	private void setRequestTaskIds(int selectNo){
		mTaskIdList = new ArrayList<Integer>();
		// A new list is built on every call, so IDs removed by failed requests in an earlier round
		// come back. Selection 0 copies all ten IDs; selection 3 gives only
		// mTaskIdListMaster.get(2).
		if(selectNo == TASK_ALL_NO) {
			for(Integer i:mTaskIdListMaster) {
				mTaskIdList.add(i);
			}
		}else{
			mTaskIdList.add(mTaskIdListMaster.get(selectNo - 1));
		}
	}

	/**
	 * Taskid毎にCSV配信サーバー・CSVファイル名を応答する
	 * @param taskId
	 * @return
	 */
	private String[] getDownLoadCsvInfo(int taskId){
		// Returns {base URL, remote file name, local save name}; allDownLoad joins the first two
		// into the request URL and appends the third to the save folder. A task ID that matches no
		// branch leaves all three null.
		String[] result = new String[3];
		// Computed on every call but used only in the Kyushu branch.
		String kyusyuFileDate = TimeUtils.getTodayStryyyymmdd(false);
		if(taskId == ApiParameters.API_TASK_ID_EP_HOKKAIDOU_CSV){
			result[0] = ApiParameters.EP_URL_HOKKAIDOU;
			result[1] = ApiParameters.EP_CSV_NAME_HOKKAIDOU;
			result[2] = result[1];
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TOHOKU_CSV){
			result[0] = ApiParameters.EP_URL_TOHOKU;
			result[1] = ApiParameters.EP_CSV_NAME_TOHOKU;
			result[2] = result[1];
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_HOKURIKU_CSV){
			result[0] = ApiParameters.EP_URL_HOKURIKU;
			result[1] = ApiParameters.EP_CSV_NAME_HOKURIKU;
			result[2] = result[1];
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TOKYO_CSV){
			result[0] = ApiParameters.EP_URL_TOKYO;
			result[1] = ApiParameters.EP_CSV_NAME_TOKYO;
			result[2] = result[1];

		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TYUBU_CSV){
			result[0] = ApiParameters.EP_URL_TYUBU;
			result[1] = ApiParameters.EP_CSV_NAME_TYUBU;
			result[2] = result[1];

		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_KANSAI_CSV){
			result[0] = ApiParameters.EP_URL_KANSAI;
			result[1] = ApiParameters.EP_CSV_NAME_KANSAI;

		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TYUGOKU_CSV){
			result[0] = ApiParameters.EP_URL_TYUGOKU;
			result[1] = ApiParameters.EP_CSV_NAME_TYUGOKU_ORIGIN;
			// Chugoku is saved under a name different from the downloaded file name.
			result[2] = ApiParameters.EP_CSV_NAME_TYUGOKU;

		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_SHIKOKU_CSV){
			result[0] = ApiParameters.EP_URL_SHIKOKU;
			result[1] = ApiParameters.EP_CSV_NAME_SHIKOKU;
			result[2] = result[1];

		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_KYUSYU_CSV){
			// "folder" in the base URL becomes "csv", and "_kyusyu" in the file name becomes
			// today's date string from TimeUtils. The save name keeps the unreplaced constant, so
			// the local path is the same every day.
			result[0] = ApiParameters.EP_URL_KYUSYU.replace("folder","csv");
			result[1] = ApiParameters.EP_CSV_NAME_KYUSYU.replace("_kyusyu",kyusyuFileDate);
			result[2] = ApiParameters.EP_CSV_NAME_KYUSYU;

		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_OKINAWA_CSV){
			result[0] = ApiParameters.EP_URL_OKINAWA;
			result[1] = ApiParameters.EP_CSV_NAME_OKINAWA;
			result[2] = result[1];

		}
		return result;
	}


	/**
	 * Taskid毎に図ファイルをダウンロードするURL、保存するファイル名を整える
	 * @param taskId
	 * @return
	 */
	private String[] getDownLoadImageInfo(int taskId){
		// Returns {URL, save file name}. Regions without graph support return two empty strings
		// and show a toast, and allDownLoad skips the download when the URL is empty. An ID that
		// matches no branch returns nulls.
		String[] result = new String[2];
		LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":getDownLoadImageInfo_taskId@:"+taskId);
		if(taskId == ApiParameters.API_TASK_ID_EP_HOKKAIDOU_IMAGE){
			result[0] = ApiParameters.EP_IMAGE_URL_HOKKAIDOU;
			result[1] = ApiParameters.EP_IMAGE_NAME_HOKKAIDOU;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TOHOKU_IMAGE){
			result[0] = ApiParameters.EP_IMAGE_URL_TOHOKU;
			result[1] = ApiParameters.EP_IMAGE_NAME_TOHOKU;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_HOKURIKU_IMAGE){
			result[0] = "";
			result[1] = "";
			showToastCenter("北陸電力のグラフは未対応です。");
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TOKYO_IMAGE){
			result[0] = "";
			result[1] = "";
			showToastCenter("東京電力のグラフは未対応です。");
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TYUBU_IMAGE){
			result[0] = "";
			result[1] = "";
			showToastCenter("中部電力のグラフは未対応です。");
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_KANSAI_IMAGE){
			result[0] = ApiParameters.EP_IMAGE_URL_KANSAI;
			result[1] = ApiParameters.EP_IMAGE_NAME_KANSAI;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TYUGOKU_IMAGE){
			result[0] = ApiParameters.EP_IMAGE_URL_TYUGOKU;
			result[1] = ApiParameters.EP_IMAGE_NAME_TYUGOKU;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_SHIKOKU_IMAGE){
			result[0] = ApiParameters.EP_IMAGE_URL_SHIKOKU;
			result[1] = ApiParameters.EP_IMAGE_NAME_SHIKOKU;
		}
		//URLの#DATE#を当日日付に置換
		else if(taskId == ApiParameters.API_TASK_ID_EP_KYUSYU_IMAGE){
			// The image URL holds a #DATE# placeholder that is replaced with today's date string,
			// so the address changes each day while the saved name does not.
			result[0] = ApiParameters.EP_IMAGE_URL_KYUSYU.replace("#DATE#",TimeUtils.getTodayStryyyymmdd(false));
			result[1] = ApiParameters.EP_IMAGE_NAME_KYUSYU;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_OKINAWA_IMAGE){
			result[0] = "";
			result[1] = "";
			showToastCenter("沖縄電力のグラフは未対応です。");
		}
		return result;
	}

	/**
	 * CSVのTaskIdに対応する画像のTaskIdを応答する
	 * @param taskId
	 * @return
	 */
	private int getImageTaskId(int taskId){
		// Unknown CSV IDs map to 0, which matches none of the branches in getDownLoadImageInfo.
		int result = 0;

		if(taskId == ApiParameters.API_TASK_ID_EP_HOKKAIDOU_CSV){
			result = ApiParameters.API_TASK_ID_EP_HOKKAIDOU_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TOHOKU_CSV){
			result = ApiParameters.API_TASK_ID_EP_TOHOKU_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_HOKURIKU_CSV){
			result = ApiParameters.API_TASK_ID_EP_HOKURIKU_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TOKYO_CSV){
			result = ApiParameters.API_TASK_ID_EP_TOKYO_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TYUBU_CSV){
			result = ApiParameters.API_TASK_ID_EP_TYUBU_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_KANSAI_CSV){
			result = ApiParameters.API_TASK_ID_EP_KANSAI_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_TYUGOKU_CSV){
			result = ApiParameters.API_TASK_ID_EP_TYUGOKU_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_SHIKOKU_CSV){
			result = ApiParameters.API_TASK_ID_EP_SHIKOKU_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_KYUSYU_CSV){
			result = ApiParameters.API_TASK_ID_EP_KYUSYU_IMAGE;
		}
		else if(taskId == ApiParameters.API_TASK_ID_EP_OKINAWA_CSV){
			result = ApiParameters.API_TASK_ID_EP_OKINAWA_IMAGE;
		}

		return result;
	}




	/**
	 * 選択肢により表示のCSVをすべてダウンロードする
	 */
	private void allDownLoad(){

		// The counter is reset and the target is set from mTaskIdList before any request is sent,
		// because each callback compares the two.
		mDownLoadCompletedCount = 0;
		mDownLoadRequestMax = mTaskIdList.size();

		//読み込みフラグは保存された設定値で毎回更新
		int csvLoadType = PreferenceUtils.getPreference(mContext, "EpCsvLoadType", 0);

		String filePath = FileUtils.getSaveFolderPath(mContext);
		String dlUrl;

		// Sends one CSV request per task ID. The URL is the base URL plus the remote name, and the
		// file is saved in the app folder under the local name, which the callback later parses.
		// csvLoadType is read from the "EpCsvLoadType" preference each round and passed on to
		// ConvertEpData.
		for(Integer taskId:mTaskIdList){
			String[] dlInfo = getDownLoadCsvInfo(taskId);
			dlUrl = dlInfo[0];
			String fileName = dlInfo[1];
			String fileSaveName = dlInfo[2];
			callRequestCsvDownLoad(taskId , dlUrl + fileName, filePath + fileSaveName,csvLoadType);
		}
		//選択肢が1つのとき（全てのとき以外）は画像を表示する


		if(mTaskIdList.size() == 1){
			// Graphs are fetched only when exactly one region is requested; with all regions the
			// graph stays hidden.
			setALLGraphLayoutVisible(false);
			String imageSavePath  = FileUtils.getSaveFolderPath(mContext);
			FileUtils.makeDir(imageSavePath);

			int csvTaskId =mTaskIdList.get(0);
			LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + "csvTaskId:_@:"+csvTaskId);
			// Converts the CSV task ID to its image task ID and then looks up the URL and name;
			// unsupported regions come back with an empty URL.
			int imageTaskId = getImageTaskId(csvTaskId);
			LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + "imageTaskId:_@:"+imageTaskId);
			String[] dlInfo = getDownLoadImageInfo(imageTaskId);
			dlUrl = dlInfo[0];
			String fileSaveName = dlInfo[1];

			// Kept in a field because the success callback decodes from this field, not from its
			// own savePath argument.
			mDownLoadImagePath = imageSavePath + fileSaveName;
			if(!dlUrl.equals("")){
				//凡例画像があるものは合わせてダウンロードする
				if (imageTaskId == ApiParameters.API_TASK_ID_EP_TOHOKU_IMAGE) {
					// The header path is made by replacing the graph file name in the full path
					// with the header file name. The header request is sent before the main graph
					// request.
					mDownLoadSubImagePath = mDownLoadImagePath.replace(fileSaveName, ApiParameters.EP_IMAGE_NAME_TOHOKU_HEADER);
					callRequestImageDownLoad(ApiParameters.API_TASK_ID_EP_TOHOKU_IMAGE_HEADER, ApiParameters.EP_IMAGE_URL_TOHOKU_HEADER, mDownLoadSubImagePath);
				} else if (imageTaskId == ApiParameters.API_TASK_ID_EP_KANSAI_IMAGE) {
					mDownLoadSubImagePath = mDownLoadImagePath.replace(fileSaveName, ApiParameters.EP_IMAGE_NAME_KANSAI_HEADER);
					callRequestImageDownLoad(ApiParameters.API_TASK_ID_EP_KANSAI_HEADER_IMAGE, ApiParameters.EP_IMAGE_URL_KANSAI_HEADER, mDownLoadSubImagePath);
				} else if (imageTaskId == ApiParameters.API_TASK_ID_EP_TYUGOKU_IMAGE) {
					mDownLoadSubImagePath = mDownLoadImagePath.replace(fileSaveName, ApiParameters.EP_IMAGE_NAME_TYUGOKU_HEADER);
					callRequestImageDownLoad(ApiParameters.API_TASK_ID_EP_TYUGOKU_HEADER_IMAGE, ApiParameters.EP_IMAGE_URL_TYUGOKU_HEADER, mDownLoadSubImagePath);
				} else if (imageTaskId == ApiParameters.API_TASK_ID_EP_KYUSYU_IMAGE) {
					mDownLoadSubImagePath = mDownLoadImagePath.replace(fileSaveName, ApiParameters.EP_IMAGE_NAME_KYUSYU_HEADER);
					callRequestImageDownLoad(ApiParameters.API_TASK_ID_EP_KYUSYU_HEADER_IMAGE, ApiParameters.EP_IMAGE_URL_KYUSYU_HEADER, mDownLoadSubImagePath);
				}
				// The main graph request is sent last; its callback makes the frame visible and
				// decodes mDownLoadImagePath.
				callRequestImageDownLoad(imageTaskId, dlUrl, mDownLoadImagePath);
			}
		}
	}

	/**
	 * リスト更新が停止された場合のスワイプ停止処理
	 */
	private void setSwipeRefreshingFalse(){
		// Stops the spinner only when the layout is visible.
		if(mSwipeRefreshLayout.getVisibility() == SwipeRefreshLayout.VISIBLE) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private void checkEpDownLoadStatus(){
		// Runs its body only once every CSV request of the round has answered, with success or
		// error. It resets both counters to zero, closes the loading indicator and stops the
		// spinner.
		if(mDownLoadCompletedCount >= mDownLoadRequestMax){
			mDownLoadCompletedCount = 0;
			mDownLoadRequestMax = 0;
			super.closeLoading();
			setSwipeRefreshingFalse();
			//Map確認
			for(Integer taskId:mTaskIdList){
				LogUtils.d("Mylog","-----------------------------------------------------------------------------");
				if(mMapEpDataList.containsKey(taskId)) {
					LogUtils.d("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":taskId_@:" + mMapEpDataList.get(taskId).getmTaksId());
					LogUtils.d("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":val@:" + mMapEpDataList.get(taskId).getmNowVal());
					LogUtils.d("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":per@:" + mMapEpDataList.get(taskId).getmNowPer());
					LogUtils.d("Mylog", "----");
				}
			}

			//アダプタも初期化
			mAdapter = new EpListAdapter();
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Sends one CSV download for taskId, saved to savePath. On success the saved file is parsed
	 * into a ListItemEp stored under taskId. On error the ID is removed from mTaskIdList, so the
	 * list has no row for it. Both paths count toward completion, so one failed region does not
	 * hold back the list.
	 */
	private void callRequestCsvDownLoad(final int taskId, String url,final String savePath, final int csvLoadType){
		super.showLoading();

		mHtmlVm.callRequestDownloadHtml(new ResultCallBack() {
			@Override
			public void onRequestResult(RequestResultModel resultModel) {
				LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":callRequestCsvDownLoad@:onRequestResult");
				// The label comes from getResourceName; the parser reads the file at savePath
				// rather than the response model.
				mMapEpDataList.put(taskId, ConvertEpData.getEpDataFromCsv(getResourceName(taskId), savePath, taskId, csvLoadType));
				mDownLoadCompletedCount++;
				checkEpDownLoadStatus();
			}

			@Override
			public void onRequestError(RequestResultModel resultModel) {
				LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onRequestError@:");
				//取得できなかった地域は一覧の行の並びから外す
				mTaskIdList.remove(Integer.valueOf(taskId));
				mDownLoadCompletedCount++;
				checkEpDownLoadStatus();
			}
		}, taskId, url, savePath);
	}

	/**
	 * Downloads a graph or header image. It does not change the CSV counters, so the graph can
	 * appear before or after the list.
	 */
	private void callRequestImageDownLoad(final int taskId, String url,final String savePath){
		super.showLoading();

		mHtmlVm.callRequestDownloadHtml(new ResultCallBack() {
			@Override
			public void onRequestResult(RequestResultModel resultModel) {
				LogUtils.w("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":callRequestImageDownLoad@:onRequestResult");

				// Task IDs from 250 to 259 go to the header view; every other ID is treated as the
				// main graph.
				if(taskId >= 250 && taskId <= 259){
					//ヘッダー画像をセット
					setGraphHeaderViewVisible(true);
					Bitmap bmp = BitmapFactory.decodeFile(mDownLoadSubImagePath);
					mIvGraphTohokuHeader.setImageBitmap(bmp);
					// Cleared after use, so the path fields hold a value only between the request
					// and its success callback.
					mDownLoadSubImagePath = "";
				}else {
					setGraphFrameVisible(true);
					Bitmap bmp = BitmapFactory.decodeFile(mDownLoadImagePath);
					mIvGraphCommon.setImageBitmap(bmp);
					mDownLoadImagePath = "";
				}
			}

			@Override
			public void onRequestError(RequestResultModel resultModel) {
				LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onRequestError@:");
				// On error only a toast is shown; the graph keeps the hidden state set at the
				// start of the round.
				showToastCenter("グラフのダウンロード時にエラーが発生しました");
			}
		}, taskId, url, savePath);
	}


	/**
	 * Row count comes from the map size, and each position is resolved through mTaskIdList to a
	 * map entry.
	 */
	private class EpListAdapter extends BaseAdapter{

		private LayoutInflater inflater_;
		private ViewHolderList holder_;
		/**
		 * Colour for the percentage text of the row being bound; every band below assigns it
		 * before it is used.
		 */
		private String mColor = "";

		// コンストラクタ
		public EpListAdapter() {
			inflater_ = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mMapEpDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMapEpDataList.get(mTaskIdList.get(position));
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are not used; every position reports 0.
			return 0;
		}

		@Override
		public synchronized View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				// A recycled view reuses the ViewHolderList stored in its tag; otherwise a row is
				// inflated and its child views are cached in a new holder.
				if ((convertView != null) && (convertView.getTag() != null)) {
					holder_ = (ViewHolderList) convertView.getTag();
				} else {
					view = inflater_.inflate(R.layout.listrow_ep, parent, false);
					holder_ = new ViewHolderList();
					holder_.innerFrame_ = (LinearLayout) view.findViewById(R.id.listrow_ep_frame_inner);
					holder_.tvPlace = (TextView) view.findViewById(R.id.listrow_ep_tv_place);
					holder_.tvDateTime = (TextView) view.findViewById(R.id.listrow_ep_tv_datetime);
					holder_.tvNowPer = (TextView) view.findViewById(R.id.listrow_ep_tv_now_per);
					holder_.tvNowCount = (TextView) view.findViewById(R.id.listrow_ep_tv_count);
					holder_.tvNowLimit = (TextView) view.findViewById(R.id.listrow_ep_tv_now_limit);
					holder_.tvLv50 = (TextView) view.findViewById(R.id.listrow_ep_chart_50);
					holder_.tvLv70 = (TextView) view.findViewById(R.id.listrow_ep_chart_70);
					holder_.tvLv80 = (TextView) view.findViewById(R.id.listrow_ep_chart_80);
					holder_.tvLv90 = (TextView) view.findViewById(R.id.listrow_ep_chart_90);
					holder_.tvLv95 = (TextView) view.findViewById(R.id.Tv_ItemEp_Chart_95);
					holder_.tvLv101 = (TextView) view.findViewById(R.id.listrow_ep_chart_101);

					view.setTag(holder_);
				}
				// The position is mapped to a task ID through mTaskIdList, then to the parsed row.
				final ListItemEp item = mMapEpDataList.get(mTaskIdList.get(position));

				LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_item@:" + item.getmResourceName());
				LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_item@:" + item.getmNowPer());

			// Stays -1 when the percentage is unknown, which selects the grey branch with no bars
			// below.
			int myVal_NowPer = -1;
			//listenerセット
			holder_.innerFrame_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoEpPublicSite(item);
				}
			});
			// Click and long-click listeners are set on every bind, so a recycled row always acts
			// on its current item.
			holder_.innerFrame_.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showLongTapMenuDialog(item);
					return true;
				}
			});

			holder_.tvPlace.setText(item.getmResourceName());
			holder_.tvDateTime.setText("更新：" + item.getmUpDateTime());//発行時間セット
			// A percentage string of exactly two characters is treated as unknown: percentage,
			// count and limit all show "不明", and no number is parsed.
			if(item.getmNowPer().length() == 2) {
				holder_.tvNowPer.setText("不明");
				holder_.tvNowCount.setText("不明");
				holder_.tvNowLimit.setText("不明");
			}else{
				holder_.tvNowPer.setText(item.getmNowPer());
				holder_.tvNowCount.setText(item.getmNowVal());
				holder_.tvNowLimit.setText("残：" + item.getmNowLimit());
				// Removes " %" and parses the rest, so "87 %" gives 87; any other format throws,
				// is caught below and leaves the row partly filled.
				myVal_NowPer = Integer.parseInt(item.getmNowPer().replace(" %", ""));
			}



			//不明の場合はすべて非表示にする
			if(myVal_NowPer == -1){
				// Unknown percentage: grey text and every bar hidden.
				mColor = "#4D4D4D";
				holder_.tvLv50.setVisibility(View.INVISIBLE);
				holder_.tvLv70.setVisibility(View.INVISIBLE);
				holder_.tvLv80.setVisibility(View.INVISIBLE);
				holder_.tvLv90.setVisibility(View.INVISIBLE);
				holder_.tvLv95.setVisibility(View.INVISIBLE);
				holder_.tvLv101.setVisibility(View.INVISIBLE);
			}
			//50％にも達成していない場合
			else if(myVal_NowPer < 50){
				// Band rule for the branches below: the current band's width is the amount above
				// the band start times 5 dp, and passed bands keep fixed widths of 100, 50, 50, 24
				// and 27 dp. An exact band start (50, 70, 80, 90, 95) draws 2 dp instead of 0.
				// Below 50 no bar is shown.
				mColor = "#00AAFF";
				holder_.tvLv50.setVisibility(View.INVISIBLE);
				holder_.tvLv70.setVisibility(View.INVISIBLE);
				holder_.tvLv80.setVisibility(View.INVISIBLE);
				holder_.tvLv90.setVisibility(View.INVISIBLE);
				holder_.tvLv95.setVisibility(View.INVISIBLE);
				holder_.tvLv101.setVisibility(View.INVISIBLE);
			}
			//50％にちょうど
			else if(myVal_NowPer == 50){
				mColor = "#00AAFF";

				holder_.tvLv50.setVisibility(View.VISIBLE);
				holder_.tvLv50.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,2);

				holder_.tvLv70.setVisibility(View.INVISIBLE);
				holder_.tvLv80.setVisibility(View.INVISIBLE);
				holder_.tvLv90.setVisibility(View.INVISIBLE);
				holder_.tvLv95.setVisibility(View.INVISIBLE);
				holder_.tvLv101.setVisibility(View.INVISIBLE);
			}
			//50％より多い〜69
			else if(myVal_NowPer <= 69){
				mColor = "#00AAFF";
				holder_.tvLv50.setVisibility(View.VISIBLE);
				// Example: 63 gives (63-50)*5 = 65 dp.
				holder_.tvLv50.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,(myVal_NowPer - 50) * 5);
				holder_.tvLv70.setVisibility(View.INVISIBLE);
				holder_.tvLv80.setVisibility(View.INVISIBLE);
				holder_.tvLv90.setVisibility(View.INVISIBLE);
				holder_.tvLv95.setVisibility(View.INVISIBLE);
				holder_.tvLv101.setVisibility(View.INVISIBLE);
			}
			//70〜79
			else if(myVal_NowPer <= 79){
				mColor = "#51B24C";
				//50
				holder_.tvLv50.setVisibility(View.VISIBLE);
				holder_.tvLv50.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,100);
				//70になる
				holder_.tvLv70.setVisibility(View.VISIBLE);
				if(myVal_NowPer == 70) {
					holder_.tvLv70.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext, 2);
				}else{
					// Example: 76 gives the full 100 dp first band and (76-70)*5 = 30 dp here.
					holder_.tvLv70.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,(myVal_NowPer - 70) * 5);
				}
				holder_.tvLv80.setVisibility(View.INVISIBLE);
				holder_.tvLv90.setVisibility(View.INVISIBLE);
				holder_.tvLv95.setVisibility(View.INVISIBLE);
				holder_.tvLv101.setVisibility(View.INVISIBLE);
			}
			//80〜89
			else if(myVal_NowPer <= 89){
				mColor = "#FF6A00";
				//50
				holder_.tvLv50.setVisibility(View.VISIBLE);
				holder_.tvLv50.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,100);
				//70
				holder_.tvLv70.setVisibility(View.VISIBLE);
				holder_.tvLv70.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,50);
				//80になる
				holder_.tvLv80.setVisibility(View.VISIBLE);
				if(myVal_NowPer == 80) {
					holder_.tvLv80.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext, 2);
				}else{
					// Example: 87 gives (87-80)*5 = 35 dp after the full 100 and 50 dp bands.
					holder_.tvLv80.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,(myVal_NowPer - 80) * 5);
				}
				holder_.tvLv90.setVisibility(View.INVISIBLE);
				holder_.tvLv95.setVisibility(View.INVISIBLE);
				holder_.tvLv101.setVisibility(View.INVISIBLE);
			}
			//90〜94
			else if(myVal_NowPer <= 94){
				mColor = "#EA00FF";
				//50
				holder_.tvLv50.setVisibility(View.VISIBLE);
				holder_.tvLv50.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,100);
				//70
				holder_.tvLv70.setVisibility(View.VISIBLE);
				holder_.tvLv70.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,50);
				//80
				holder_.tvLv80.setVisibility(View.VISIBLE);
				holder_.tvLv80.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,50);
				//90
				holder_.tvLv90.setVisibility(View.VISIBLE);
				if(myVal_NowPer == 90) {
					holder_.tvLv90.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext, 2);
				}else{
					// The widest value in this band, 94, gives (94-90)*5 = 20 dp, just under the
					// 24 dp used once the band is passed.
					holder_.tvLv90.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,(myVal_NowPer - 90) * 5);
				}
				holder_.tvLv95.setVisibility(View.INVISIBLE);
				holder_.tvLv101.setVisibility(View.INVISIBLE);
			}
			//95〜100
			else if(myVal_NowPer >= 95 && myVal_NowPer <= 100){
				mColor = "#FF0000";
				//50
				holder_.tvLv50.setVisibility(View.VISIBLE);
				holder_.tvLv50.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,100);
				//70
				holder_.tvLv70.setVisibility(View.VISIBLE);
				holder_.tvLv70.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,50);
				//80
				holder_.tvLv80.setVisibility(View.VISIBLE);
				holder_.tvLv80.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,50);
				//90
				holder_.tvLv90.setVisibility(View.VISIBLE);
				// The 90 band is drawn at its full 24 dp from 95 upward.
				holder_.tvLv90.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,24);
				//95
				holder_.tvLv95.setVisibility(View.VISIBLE);

				if(myVal_NowPer == 95) {
					holder_.tvLv95.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext, 2);
				}else if(myVal_NowPer == 100){
					// 100 gets 27 dp rather than (100-95)*5 = 25; 27 dp is also the full width
					// used above 100.
					holder_.tvLv95.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext, 27);
				}else{
					holder_.tvLv95.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,(myVal_NowPer - 95) * 5);
				}
				holder_.tvLv101.setVisibility(View.INVISIBLE);
			}
			//100%より多い
			else if(myVal_NowPer >= 101){
				mColor = "#FFFF00";
				//50
				holder_.tvLv50.setVisibility(View.VISIBLE);
				holder_.tvLv50.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,100);
				//70
				holder_.tvLv70.setVisibility(View.VISIBLE);
				holder_.tvLv70.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,50);
				//80
				holder_.tvLv80.setVisibility(View.VISIBLE);
				holder_.tvLv80.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,50);
				//90
				holder_.tvLv90.setVisibility(View.VISIBLE);
				holder_.tvLv90.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,24);
				//95
				holder_.tvLv95.setVisibility(View.VISIBLE);
				holder_.tvLv95.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,27);
				//100
				holder_.tvLv101.setVisibility(View.VISIBLE);
				// Example: 103 gives (103-100)*5 = 15 dp; this width has no upper limit.
				holder_.tvLv101.getLayoutParams().width = TerminalUtils.getPxsizeFromDp(mContext,(myVal_NowPer -100) * 5);
			}
			//カラーセット
			holder_.tvNowPer.setTextColor(Color.parseColor(mColor));

			}catch(Exception e){
				LogUtils.e("Mylog", getClass().getSimpleName() + ":getView@" + Log.getStackTraceString(e));
			}
	        // When an exception is caught, the row is still returned, possibly showing values left
	        // from the recycled view.
	        return view;
		}


		//ViewHolder（内部クラス）
		private class ViewHolderList {
			private LinearLayout outFrame_;
			private LinearLayout innerFrame_;
			private TextView tvPlace;
			private TextView tvDateTime;
			private TextView tvNowPer;
			private TextView tvNowCount;
			private TextView tvNowLimit;

			private TextView tvLv50;
			private TextView tvLv70;
			private TextView tvLv80;
			private TextView tvLv90;
			private TextView tvLv95;
			private TextView tvLv101;
		}
	}

	/**
	 * Pull-to-refresh reloads the current selection only when the setting is on; otherwise the
	 * spinner is stopped at once.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			//更新フラグが立っている場合のみ
			if(getAntenaContext().isUsePullToRefresh()) {
				reloadList();
			}else {
				setSwipeRefreshingFalse();
			}

		}
	};
}
