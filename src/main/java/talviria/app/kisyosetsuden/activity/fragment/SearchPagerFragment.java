/*
 * Shows web search results for two search words, passed in the fragment arguments, as swipeable
 * pages with a scrolling tab strip above them. initDatas fills mArraySearchPageList before the
 * layout is inflated, and initControls then builds the pager and one tab label per page from that
 * list. onActivityCreated creates the view model and sends one Google search per Google page. Each
 * reply is matched to its page by task id and bound to that page's ListView if it exists, or kept
 * on the model until instantiateItem builds the list. A Twitter page loads its search in a web
 * view, and the loading animation stops when the page being shown finishes.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.BaseFragmentActivity;
import talviria.app.kisyosetsuden.adapter.ViewTitlePagerAdapter;
import talviria.app.kisyosetsuden.callback.CommonHeaderCallBack;
import talviria.app.kisyosetsuden.callback.ResultCallBack;
import talviria.app.kisyosetsuden.callback.SimpleStringCallBack;
import talviria.app.kisyosetsuden.constants.ApiParameters;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.costumview.CustomWebView;
import talviria.app.kisyosetsuden.entity.GoogleSearchResultEntity;
import talviria.app.kisyosetsuden.entity.GoogleWebEntity;
import talviria.app.kisyosetsuden.logic.ConvertGoogleSearch;
import talviria.app.kisyosetsuden.model.RequestResultModel;
import talviria.app.kisyosetsuden.model.SearchPageModel;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.TerminalUtils;
import talviria.app.kisyosetsuden.viewmodel.HtmlViewModel;

/**
 * mArraySearchPageList drives the page count, titles, page views and results, so its order sets
 * both the tab order and the page numbers.
 */
public class SearchPagerFragment extends BaseFragment {

	/**
	 * Page types stored on each SearchPageModel: Google pages show a ListView of parsed results,
	 * and Twitter and web view pages show a CustomWebView.
	 */
	private static final int PAGE_TYPE_GOOGLE = 0;
	private static final int PAGE_TYPE_TWITTER = 1;
	private static final int PAGE_TYPE_WEBVIEW = 2;

	/**
	 * Number of tabs that share the screen width, used to compute indicatorOffset_.
	 */
	private static final int FIRSTVIEW_PAGE_COUNT = 3;

	private static final String PAGE_TITLE_G = "Google検索";
	private static final String PAGE_TITLE_T = "Twitter検索";

	/**
	 * Twitter search URL template; instantiateItem replaces the placeholder below with the
	 * URI-encoded search word.
	 */
	private static final String twitter_search_def_url = "https://twitter.com/search?q=%20@searchword@&src=typd&lang=ja";
	private static final String twitter_search_replace_str = "@searchword@";

	/** データをセットするViewModel **/
	private HtmlViewModel mHtmlVm = null;

	/** 検索データ **/
	private List<SearchPageModel> mArraySearchPageList = null;

	/** 現在ページ番号 **/
	private int mCurrentPage = 0;

	/******************/
	/** タブ用プロパティ **/
	/******************/

	/** ViewPager **/
	private ViewPager mViewPager_ = null;

	/** インジケータ移動用スクロール領域 **/
	private HorizontalScrollView mTrackScroller_;

	/** インジケータ移動用領域 **/
	private ViewGroup mTrack_;

	/** インジケータ **/
	private View mIndicator_;

	/** ViewPagerAdapter **/
	private PagerAdapter mPagerAdapter_ = null;

	/**
	 * Twitter page's web view, kept so canGoBack can move through its history and finishWebview
	 * can release it in onDestroy.
	 */
	public CustomWebView mWebview = null;

	/** インジケータの幅 **/
	private int indicatorOffset_;

	/**
	 * Handler bound to the looper of the thread that constructs the fragment, used to post
	 * indicator updates.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set while a posted indicator update runs, so an overlapping update is skipped.
	 */
	private boolean isTitleMoving = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page list must exist before initControls, because the adapter reads its page count
		// and titles from it.
		initDatas();
		// inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_search_peager, container, false);
		initControls(rootView);
		return rootView;
	}
	
	private void initDatas() {
		mArraySearchPageList = new ArrayList<SearchPageModel>();
		// A missing argument would be joined into the search word as the text "null".
		String searchWord1 = getArguments().getString("search_word_1");
		String searchWord2 = getArguments().getString("search_word_2");
		// With words A and B, the first page searches "A+B+ニュース" and the second searches "A+B".
		mArraySearchPageList.add(getSearchDataModel(PAGE_TYPE_GOOGLE, PAGE_TITLE_G, searchWord1 + "+" + searchWord2 + "+ニュース"));
		mArraySearchPageList.add(getSearchDataModel(PAGE_TYPE_GOOGLE, PAGE_TITLE_G, searchWord1 + "+" + searchWord2));
		// The Twitter page is optional, so the list holds either two or three pages.
		if (getAntenaContext().isUseTwitterSearch()) {
			mArraySearchPageList.add(getSearchDataModel(PAGE_TYPE_TWITTER, PAGE_TITLE_T, searchWord2));
		}
	}
	
	@Override
	protected void setViewModels() {
		// The view model is created once; later calls only pass it the current activity's loader
		// manager.
		if (mHtmlVm == null && getActivity() != null) {
			mHtmlVm = HtmlViewModel.newInstance(mContext, getAppContext(), getActivity().getSupportLoaderManager());
		} else {
			if(getActivity() != null) HtmlViewModel.setLoaderManager(getActivity().getSupportLoaderManager());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setViewModels();
		// Searches start only after setViewModels, because callRequestGoogleSearch calls into
		// mHtmlVm.
		allWebSearchCall();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the Twitter web view before the base teardown runs.
		finishWebview();
		super.onDestroy();
	}

	@Override
	protected void setHeaderCallBacks() {
		((BaseFragmentActivity) getActivity()).setHeaderCallBackFromFragment(new CommonHeaderCallBack() {

			@Override
			public void onBackBtnPress() {
			}

			@Override
			public void onRightBtn1Press() {
				// The right header button reloads every page.
				allReloadContens();
			}

			@Override
			public void onRightBtn2Press() {
			}
		});
	}
	
	private void initControls(View rootView) {
		// ViewPagerインジケータの初期設定
		indicatorOffset_ = (TerminalUtils.getDisplaySize(getActivity().getWindowManager()).x - 4) / FIRSTVIEW_PAGE_COUNT;
		mTrackScroller_ = (HorizontalScrollView) rootView.findViewById(R.id.fragment_search_frame_track_scroller);
		mTrack_ = (ViewGroup) rootView.findViewById(R.id.fragment_search_frame_track);
		mIndicator_ = rootView.findViewById(R.id.indicator);

		// ViewPagerの設定
		mViewPager_ = (ViewPager) rootView.findViewById(R.id.fragment_search_vp);
		mPagerAdapter_ = new CustomPagerAdapter();
		mViewPager_.setAdapter(mPagerAdapter_);
		// The listener keeps mCurrentPage and the indicator in step with the pager.
		mViewPager_.setOnPageChangeListener(new PageChangeListener());

		// ページ数よりインジケータを作成
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Adds one label per page, each indicatorOffset_ wide. Tapping label i moves the pager to
		// page i.
		for (int i = 0; i < mPagerAdapter_.getCount(); i++) {
			final int position = i;
			TextView tv = (TextView) inflater.inflate(R.layout.page_header, mTrack_, false);
			tv.getLayoutParams().width = indicatorOffset_;
			tv.setText(mPagerAdapter_.getPageTitle(position));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager_.setCurrentItem(position);
				}
			});
			mTrack_.addView(tv);
		}
		// Keeps every page alive off screen, so the list views and web views made in
		// instantiateItem stay attached to their models.
		mViewPager_.setOffscreenPageLimit(mArraySearchPageList.size());
		
	}
	
	/************************/
	/** すべてのコンテンツをリロード **/
	/************************/
	private void allReloadContens() {
		// Google pages drop their results and refresh any existing list, Twitter pages reload
		// their web view, and then all Google searches are sent again.
		showLoadingAnime();
		for (SearchPageModel dataModel : mArraySearchPageList) {
			if (dataModel.getPageType() == PAGE_TYPE_GOOGLE) {
				dataModel.claerList();
				// 検索結果が未取得のページにはアダプタがまだない
				GwsListAdapter adapter = (GwsListAdapter) dataModel.getListView().getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (dataModel.getPageType() == PAGE_TYPE_TWITTER) {
				if (dataModel.getWebView() != null) {
					dataModel.getWebView().reload();
				}
			}
		}
		allWebSearchCall();
	}
	
	/**
	 * Spins the header's right button and shows the base loading view; stopLoadingAnime undoes
	 * both.
	 */
	private void showLoadingAnime() {
		((BaseFragmentActivity) getActivity()).getHeaderFragment().startAnimeRotateRightBtn();
		super.showLoading();
	}
	
	private void stopLoadingAnime() {
		((BaseFragmentActivity) getActivity()).getHeaderFragment().stopAnimeRightBtn();
		closeLoading();
	}
	
	private SearchPageModel getSearchDataModel(int pageType, String pageTitle, String searchWord) {
		// The page number is the list size before the add, so pages are numbered 0, 1, 2 in order.
		// Adding that number to the Google search base id gives each page its own task id. Titles
		// of pages other than web view pages show the search word on a second line.
		return new SearchPageModel(pageType, mArraySearchPageList.size(), mArraySearchPageList.size()+ApiParameters.API_TASK_ID_GOOGLE_SEARCH,(pageType != PAGE_TYPE_WEBVIEW) ? pageTitle + "\n" + searchWord : pageTitle, searchWord);	
	}

	/***********************/
	/**
	 * 非同期で取得したWeb検索結果
	 ***********************/
	/** すべて検索実行 **/
	public void allWebSearchCall() {
		// Twitter pages are skipped because they load through their web view.
		for (SearchPageModel dataModel : mArraySearchPageList) {
			if (dataModel.getPageType() == PAGE_TYPE_GOOGLE) {
				uniqueWebSearchCall(dataModel);
			}
		}
	}

	/** 指定の検索単語で検索実行 **/
	public void uniqueWebSearchCall(SearchPageModel dataModel) {
		int searchNum = AppConstants.WEB_SEARCH_NUM_DEF;
		int startNum = 0; // 初回検索は0スタートから
		// The task id lets setWebSearchResultFromTaskId route the asynchronous reply back to this
		// page.
		callRequestGoogleSearch(dataModel.getTaskId(), dataModel.getSearchWord(), searchNum, startNum);
	}

	/** 指定のtaskIdのページに検索結果をセット **/
	private void setWebSearchResultFromTaskId(int taskId, List<GoogleWebEntity> arrayGweList) {
		// Task ids are distinct per page, so the loop stops at the first page whose id matches.
		for (int i = 0; i < mArraySearchPageList.size(); i++) {
			final SearchPageModel dataModel = mArraySearchPageList.get(i);
			if (taskId == dataModel.getTaskId()) {
				// The result is stored on the model even when the list view does not exist yet, so
				// instantiateItem can show it later.
				dataModel.setArrayGwsResultList_(arrayGweList);
				if(dataModel.getListView() != null) {
					LogUtils.e("Mylog", "************************" + getClass().getSimpleName() + ":_dataModel.getListView_()@:Exists!!!");
					// A new adapter replaces any earlier one, so after a reload only the latest
					// results are shown.
					GwsListAdapter adapter = new GwsListAdapter(dataModel.getArrayGwsResultList_());
					dataModel.getListView().setAdapter(adapter);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// The animation stops only when the reply belongs to the page being shown; replies
				// for other pages leave it running.
				if (this.mCurrentPage == dataModel.getPageNo()) {
					stopLoadingAnime();
				}
				break;
			}
		}
	}

	/** Google Web検索結果取得 **/
	private void googleWebSearchSuccess(int taskId, RequestResultModel resultModel) {
		// Google検索結果リスト作成
		GoogleSearchResultEntity result = ConvertGoogleSearch.getGoogleSearchResultList(resultModel.getResultHtml_());
		// 検索リストに返却
		setWebSearchResultFromTaskId(taskId, result.getGoogleWebEntityList_());
		// A null list still reaches the page, where the adapter then reports zero rows, and the
		// user sees a failure toast.
		if (result.getGoogleWebEntityList_() != null) {
			LogUtils.v("Mylog", "------" + getClass().getSimpleName() + ":googleWebSearchSuccess_@:" + result.getGoogleWebEntityList_().size());
		} else {
			showToastCenter("情報検索に失敗しました\n\nしばらく時間をおいてから再度お試し下さい");
		}
	}

	/** Google Web検索失敗 **/
	private void googleWebSearchAbort() {
		// The error path stops the animation whichever page is shown, unlike the success path.
		showToastCenter("情報検索に失敗しました");
		stopLoadingAnime();
	}

	/** Google Web検索処理実行 **/
	private void callRequestGoogleSearch(final int taskId, String searchWord, int searchNum, int startNum) {
		LogUtils.v("Mylog", "--------" + getClass().getSimpleName() + ":callRequestGoogleSearch_" + "searchNum@:" + searchNum);
		// The animation is started once per request, so it is started again for each Google page.
		showLoadingAnime();
		// taskId is captured in the callback so the reply can be routed to its page.
		mHtmlVm.callRequestGoogleSearch(taskId, searchWord, searchNum, startNum, new ResultCallBack() {
			@Override
			public void onRequestResult(RequestResultModel resultModel) {
				googleWebSearchSuccess(taskId, resultModel);
			}

			@Override
			public void onRequestError(RequestResultModel resultModel) {
				googleWebSearchAbort();
			}
		});
	}

	/***********************/
	/** ViewPagerの設定 **/
	/***********************/
	/** ページ切り替える度に呼ばれる **/
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last scroll state reported by the pager; onPageSelected moves the indicator only when
		 * the pager is idle, because onPageScrolled handles it during a drag or settle.
		 */
		private int mScrollingState = ViewPager.SCROLL_STATE_IDLE;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":onPageScrolled@:yyy");
			try {
				// The indicator tracks the scroll between the current tab and the next one.
				updateIndicatorPosition(position, positionOffset);
			} catch (Exception e) {
				LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onPageScrolled_@:" + Log.getStackTraceString(e));
			}
		}

		@Override
		public void onPageSelected(int position) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":onPageSelected xxx@:");
			try {
				// Recorded first, so later result and load callbacks compare against the new page.
				mCurrentPage = position;
				if (mScrollingState == ViewPager.SCROLL_STATE_IDLE) {
					updateIndicatorPosition(position, 0);
				}
			} catch (Exception e) {
				LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onPageSelected@:" + Log.getStackTraceString(e));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":onPageScrollStateChanged zzzz@:");
			try {
				this.mScrollingState = state;
			} catch (Exception e) {
				LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onPageScrollStateChanged@:" + Log.getStackTraceString(e));
			}
		}

		/** インジケータ表示 **/
		private void updateIndicatorPosition(final int position, final float positionOffset) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":updateIndicatorPosition 1@:");
			try {
				// The layout change is posted to the handler and runs later, not inside the pager
				// callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":updateIndicatorPosition 3@:");
						if (!isTitleMoving) {
							isTitleMoving = true;
							// The last tab has no next tab, so its own width is used for both
							// ends.
							View now = mTrack_.getChildAt(position);
							View next = position == mTrack_.getChildCount() - 1 ? null : mTrack_.getChildAt(position + 1);
							int left = now.getLeft();
							int nowWidth = now.getWidth();
							int nextWidth = next == null ? nowWidth : next.getWidth();

							// The indicator width blends the two tab widths, and its left edge
							// moves across the current tab. For example, with 358 px tabs, the
							// current tab at left 0 and an offset of 0.5, the width is 358 and the
							// margin is 179.
							int width = (int) (nextWidth * positionOffset + nowWidth * (1 - positionOffset));
							int offset = (int) (left + nowWidth * positionOffset);

							FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) mIndicator_.getLayoutParams();
							mlp.width = width;
							mlp.setMargins(offset, 0, 0 ,0 );
							mIndicator_.setLayoutParams(mlp);
							// Scrolls the track so the indicator sits one tab width from its left
							// edge; HorizontalScrollView clamps a negative target to the start.
							mTrackScroller_.scrollTo(offset - indicatorOffset_, 0);
							isTitleMoving = false;
							LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":updateIndicatorPosition 4@:");
						}
					}
				});
			} catch (Exception e) {
				LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_updateIndicatorPosition@:" + Log.getStackTraceString(e));
			}
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":updateIndicatorPosition 2:");
		}
	}

	/** コンテンツ作成用アダプタ **/
	public class CustomPagerAdapter extends ViewTitlePagerAdapter {

		private LayoutInflater inflater_ = null;

		public CustomPagerAdapter() {
			inflater_ = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":getCount@:");
			// The page count follows the model list, which is fixed once initDatas has run.
			return mArraySearchPageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":instantiateItem_@:" + position);
			final SearchPageModel item = mArraySearchPageList.get(position);
			LinearLayout frameTab = null;
			// A Twitter page builds its URL and loads it only when the model has no web view yet;
			// later calls skip loading.
			if (item.getPageType() == PAGE_TYPE_TWITTER) {
				frameTab = (LinearLayout) inflater_.inflate(R.layout.page_search_webview, null);
				if (mArraySearchPageList.get(position).getWebView() == null) {
					mWebview = (CustomWebView) frameTab.findViewById(R.id.page_search_webview);
					// The search word is URI-encoded before it replaces the placeholder, so spaces
					// and Japanese text are escaped.
					String url = twitter_search_def_url.replace(twitter_search_replace_str,Uri.encode(item.getSearchWord()));
					LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_url@:" + url);
					mWebview.loadUrl(url);
					// When loading completes, the animation stops only if this page is the one
					// being shown.
					mWebview.setmLoadCompleteCallBack(new SimpleStringCallBack() {
						@Override
						public void onResultCallBack(String result) {
							LogUtils.d("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":web load complete_@:" + mCurrentPage + " - " + item.getPageNo());
							if (mCurrentPage == item.getPageNo()) {
								stopLoadingAnime();
							}
						}
					});
					mArraySearchPageList.get(position).setWebView(mWebview);
				}
			} else if (item.getPageType() == PAGE_TYPE_WEBVIEW) {
				frameTab = (LinearLayout) inflater_.inflate(R.layout.page_search_webview, null);
				if (mArraySearchPageList.get(position).getWebView() == null) {
					CustomWebView webView = (CustomWebView) frameTab.findViewById(R.id.page_search_webview);
					String url = item.getSearchWord();
					LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_url@:" + url);
					webView.loadUrl(url);
					webView.setmLoadCompleteCallBack(new SimpleStringCallBack() {
						@Override
						public void onResultCallBack(String result) {
							LogUtils.d("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":web load complete_@:" + mCurrentPage + " - " + item.getPageNo());
							if (mCurrentPage == item.getPageNo()) {
								stopLoadingAnime();
							}
						}
					});
					mArraySearchPageList.get(position).setWebView(webView);
				}
			} else {
				frameTab = (LinearLayout) inflater_.inflate(R.layout.page_search_google, null);
				// オブジェクトの参照
				ListView webSearchList = (ListView) frameTab.findViewById(R.id.page_search_google_lv);
				// リストにオブジェクトをセット
				mArraySearchPageList.get(position).setListView(webSearchList);
				// 先に届いていた検索結果を表示
				if (item.getArrayGwsResultList_() != null && !item.getArrayGwsResultList_().isEmpty()) {
					webSearchList.setAdapter(new GwsListAdapter(item.getArrayGwsResultList_()));
				}
			}
			container.addView(frameTab);
			return frameTab;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":destroyItem@:");
			// Only the page view is removed; the list or web view stored on the model is kept.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":isViewFromObject@:");
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":getPageTitle@:");
			return mArraySearchPageList.get(position).getPageTitle();
		}

		/** ViewTitlePagerAdapterの設定2 **/
		@Override
		public int getItemPosition(Object object) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":getItemPosition@:");
			// POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged is called on it.
			return PagerAdapter.POSITION_NONE;
		}

		/** ViewTitlePagerAdapterの設定1 **/
		@Override
		public View getPageTitleView(int position) {
			LogUtils.d("Mylog", "----" + getClass().getSimpleName() + ":getPageTitleView@:");
			LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.page_title, null);

			TextView tvTitle = (TextView) layout.findViewById(R.id.view_title_tv_title);
			// The label is the page number counted from 1.
			tvTitle.setText("Page:" + String.valueOf(position + 1));
			return layout;
		}
	}

	/***********************/
	/** Webのリスト表示用アダプタ **/
	/***********************/
	private class GwsListAdapter extends BaseAdapter {

		/**
		 * Results shown by this adapter; a null list counts as zero rows.
		 */
		private List<GoogleWebEntity> arrayGweList_ = null;

		private LayoutInflater inflater_;

		public GwsListAdapter(List<GoogleWebEntity> arrayGweList) {
			this.inflater_ = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arrayGweList_ = arrayGweList;
		}

		public void setArrayGweList(List<GoogleWebEntity> arrayGweList) {
			this.arrayGweList_ = arrayGweList;
		}

		private class ViewHolderList {
			LinearLayout innerFrame_;
			private TextView tvTitle_;
			private TextView tvInfo_;
			private TextView tvDomain_;
			private TextView tvDate_;
		}

		private ViewHolderList holder_;

		/**
		 * Inflates a row and its holder only when no recycled view is given; otherwise it reuses
		 * the holder stored as the view's tag.
		 */
		@Override
		public synchronized View getView(final int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater_.inflate(R.layout.listrow_google_web_search, parent, false);
					holder_ = new ViewHolderList();

					holder_.innerFrame_ = (LinearLayout) convertView.findViewById(R.id.listrow_google_web_search_row_inframe);
					holder_.tvTitle_ = (TextView) convertView.findViewById(R.id.listrow_google_web_search_tv_title);
					holder_.tvInfo_ = (TextView) convertView.findViewById(R.id.listrow_google_web_search_tv_info);
					holder_.tvDomain_ = (TextView) convertView.findViewById(R.id.listrow_google_web_search_tv_domain);
					holder_.tvDate_ = (TextView) convertView.findViewById(R.id.listrow_google_web_search_tv_date);

					convertView.setTag(holder_);
				} else {
					holder_ = (ViewHolderList) convertView.getTag();
				}
				final GoogleWebEntity item = arrayGweList_.get(position);
				// Tapping a row opens the result's URL through gotoWebViewActivity.
				holder_.innerFrame_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoWebViewActivity("", item.geturl());
					}
				});
				holder_.tvTitle_.setText(item.gettitle());
				// The snippet is HTML, so it is rendered with Html.fromHtml.
				holder_.tvInfo_.setText(Html.fromHtml(item.getinfo()));
				holder_.tvDomain_.setText(item.getdomain());
				holder_.tvDate_.setText(item.getdate());
				// An empty date hides its view but keeps its space, because it uses INVISIBLE
				// rather than GONE.
				if (item.getdate().equals("")) {
					holder_.tvDate_.setText("");
					holder_.tvDate_.setVisibility(View.INVISIBLE);
				} else {
					holder_.tvDate_.setText(item.getdate());
					holder_.tvDate_.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				LogUtils.e("Mylog", getClass().getSimpleName() + ":getView@" + Log.getStackTraceString(e));
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return arrayGweList_ == null ? 0 : arrayGweList_.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	public boolean canGoBack() {
		// Returns true only when a web-type page is shown and its web view went back one page;
		// otherwise it returns false so the caller can handle back.
		int pageType = mArraySearchPageList.get(mCurrentPage).getPageType();
		if (pageType == PAGE_TYPE_WEBVIEW || pageType == PAGE_TYPE_TWITTER) {
			if (mWebview != null) {
				if (mWebview.canGoBack()) {
					mWebview.goBack();
					return true;
				}
			}
		}
		return false;
	}

	private void finishWebview() {
		if (null != mWebview) {
			// The parent is read before teardown so the view can be detached before destroy.
			ViewGroup parent = (ViewGroup) mWebview.getParent();

			// Stops loading and drops both clients before the view is destroyed.
			mWebview.stopLoading();
			mWebview.setWebChromeClient(null);
			mWebview.setWebViewClient(null);
			mWebview.removeAllViews();
			if (parent != null) {
				parent.removeView(mWebview);
			}
			mWebview.destroy();
			// Cleared so a second call does nothing and canGoBack skips the web view.
			mWebview = null;
		}
	}
}
