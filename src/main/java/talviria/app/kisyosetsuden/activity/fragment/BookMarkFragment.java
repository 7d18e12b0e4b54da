/*
 * Shows a list of weather-site bookmarks. The first three URLs come from saved preferences and the
 * rest from resource arrays. Tapping a row opens a menu to open the URL in the default browser,
 * open it in the in-app web view, or copy it. The list is built in onCreateView, and the adapter
 * is attached in onActivityCreated, once the ListView exists.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemBookMark;
import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.BaseFragmentActivity;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.callback.CommonHeaderCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;
import talviria.app.kisyosetsuden.utils.TerminalUtils;

public class BookMarkFragment extends BaseFragment {

    /**
     * Reads mArrayBookMarkList directly, so the list must be built before the adapter is attached.
     * The constructor gets its inflater from mContext, so the fragment must already be attached.
     */
    private class BmAdapter extends BaseAdapter {
        private LayoutInflater inflater_;
        private ViewHolder holder_;
        private class ViewHolder {
            private LinearLayout frame_;
            private TextView tvTitle_;
            private TextView tvUrl_;
        }
        public BmAdapter() {
            inflater_ = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                // On first use of a row view, its child views are looked up once and cached in a
                // ViewHolder stored as the view's tag. A recycled view reuses that holder.
                if(convertView == null){
                    convertView = inflater_.inflate(R.layout.listrow_bookmark, parent, false);
                    holder_ = new ViewHolder();
                    holder_.frame_ = (LinearLayout) convertView.findViewById(R.id.listrow_bookmark_row_inframe);
                    holder_.tvTitle_ = (TextView) convertView.findViewById(R.id.listrow_bookmark_tv_title);
                    holder_.tvUrl_ = (TextView) convertView.findViewById(R.id.listrow_bookmark_tv_url);
                    convertView.setTag(holder_);
                } else {
                    holder_ = (ViewHolder)convertView.getTag();
                }

                // The click listener is set again on every bind because a recycled row may now
                // show a different position; the captured position decides which bookmark the menu
                // acts on.
                holder_.frame_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("Mylog", this.getClass().getSimpleName() + ":getView_click_position@" + position);
                        showMenuDialog(position);
                    }
                });

                holder_.tvTitle_.setText(mArrayBookMarkList.get(position).getmTitle());
                holder_.tvUrl_.setText(mArrayBookMarkList.get(position).getmUrl());
            } catch (Exception ex) {
                // On any exception the error is logged and convertView is still returned, possibly
                // without its text set.
                LogUtils.e("Mylog", this.getClass().getSimpleName() + ":getView@" + Log.getStackTraceString(ex));
            }
            return convertView;
        }
        @Override
        public int getCount() {
            return mArrayBookMarkList.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
    }//adapter

    @Override
    protected void setViewModels() {

    }

    private ListView mListView;
    private List<ListItemBookMark> mArrayBookMarkList;
    private BmAdapter mAdapter;


    /**
     * fragの生成タイミング
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initLists();

        View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        initControls(rootView);

        return rootView;
    }
    /**
     * Rebuilds the list from scratch on each onCreateView, so preference changes show up when the
     * view is recreated.
     */
    private void initLists() {
        mArrayBookMarkList = new ArrayList<>();

        String[] bookmark_list_label = getResources().getStringArray(R.array.weather_site_url_list_label);
        String[] bookmark_list_value = getResources().getStringArray(R.array.weather_site_url_list_value);
        String mWeather1 = PreferenceUtils.getPreference(mContext, "WeatherResource", "http://weather.mobile.yahoo.co.jp/p/weather/top");
        String mWeather2 = PreferenceUtils.getPreference(mContext, "WeatherResource2", "http://weather.mobile.yahoo.co.jp/p/weather/top");
        String mWeather3 = PreferenceUtils.getPreference(mContext, "WeatherResource3", "http://weather.mobile.yahoo.co.jp/p/weather/top");

        String value;
        // The label array sets the row count. Rows 0 to 2 take the WeatherResource,
        // WeatherResource2 and WeatherResource3 preferences, each with the same default URL, and
        // later rows take the value at the same index. For example, with 5 labels, rows 3 and 4
        // use bookmark_list_value[3] and [4], so the value array must be at least as long as the
        // label array.
        int max = bookmark_list_label.length;
        for (int i = 0; i < max; i++) {
            if (i == 0) {
                value = mWeather1;
            } else if (i == 1) {
                value = mWeather2;
            } else if (i == 2) {
                value = mWeather3;
            } else {
                value = bookmark_list_value[i];
            }
            mArrayBookMarkList.add(new ListItemBookMark(bookmark_list_label[i], value));
        }

    }

    /**
     * onCreateされfrag内の初期化をしてからAvtivityのonCreateが終わったあとに呼び出され、activityCreate以降で利用可能になる
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mListView is found in onCreateView, which runs before this callback, so it is set when
        // the adapter is attached here.
        createBookMarkList();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    private void initControls(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.fragment_maintab_bookmark_lv);
    }
    private void createBookMarkList() {
        mAdapter = new BmAdapter();
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Registers a header callback whose three button handlers are all empty.
     */
    @Override
    protected void setHeaderCallBacks(){
        ((BaseFragmentActivity)getActivity()).setHeaderCallBackFromFragment(new CommonHeaderCallBack(){
            @Override
            public void onBackBtnPress() {
            }
            @Override
            public void onRightBtn1Press() {
            }
            @Override
            public void onRightBtn2Press() {
            }
        });
    }
    /**
     * Menu entries are matched by index: selectNo 0 opens the URL in the default browser, 1 opens
     * WebViewActivity with the row's title and URL, and 2 copies the URL and shows a toast. The
     * cancel constant returns before the URL is read. No background colors are passed, and the
     * default value is -1.
     */
    private void showMenuDialog(final int position){
        final String[] menuList = {"標準ブラウザで開く", "アプリ内ブラウザで開く", "リンクをコピー"};
        super.showMenuDialogFromCenter(new CommonDialogCallBack() {
            @Override
            public void onResultCallBack(int selectNo) {
                if (selectNo == AppConstants.CALLBACK_CANCEL)
                    return;
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_selectNo@:" + selectNo);
                String surl = mArrayBookMarkList.get(position).getmUrl();
                if (selectNo == 0) {
                    TerminalUtils.openDefaultBrowser(mContext, surl);
                } else if (selectNo == 1) {
                    gotoWebViewActivity(mArrayBookMarkList.get(position).getmTitle(), surl);
                } else if (selectNo == 2) {
                    TerminalUtils.copyToClipBoard(mContext, surl);
                    showToastCenter("URLをクリップボードへコピ−しました");
                }
            }
        }, "動作選択", menuList, null, -1);
    }

}
