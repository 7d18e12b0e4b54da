/*
 * Shows a centered help dialog, 95% of the screen wide, with a list of help titles and a detail
 * area that renders the selected entry's text as HTML. Titles and details arrive as parallel
 * string arrays in the arguments "help_titles" and "help_details" and are matched by index, with
 * selectedRow_ as the shared current index. Tapping a list row or the detail area changes that
 * index through showHelpDetail, which redraws the list highlight and the detail text. The bottom
 * close area sends a cancel result to the callback, or dismisses the dialog itself when no
 * callback is set.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.utils.LogUtils;

/**
 * ヘルプ表示ダイアログ
 */
public class HelpDailogFragment extends DialogFragment {

    private String mDialogTitle;
    private String[] mHelpTitles;
    private String[] mHelpDetails;

    /**
     * Index into both help arrays for the entry now shown. It starts at the first entry.
     */
    private int selectedRow_ = 0;

    private TextView tvDetail_;
    private MenuDataAdapter mAdapter;
    private ListView menuListView_;

    //各リンのテキストカラー：指定ない場合デフォルト色
    private int[] menuColors_;
    private CommonDialogCallBack selectCallback_ = null;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        // 画面幅の95%の幅のダイアログにします
        Dialog dialog = new Dialog(getActivity(),
                R.style.CommonDialogFromCenter);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int SCREEN_WIDTH = metrics.widthPixels;
        int dialog_width = (int) (SCREEN_WIDTH * 0.95);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.help_dialog);
        // ダイアログの設定
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = dialog_width;

        // パラメータの初期化
        initDatas();

        // コントロールの初期化
        initControls(dialog);

        // ダイアログ閉じるボタンのリスナー
        dialog.findViewById(R.id.help_dialog_fl_bottom).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ダイアログのキャンセル
                        if (selectCallback_ != null) {
                            // With a callback set, the dialog is not dismissed here; only the
                            // cancel value is passed on.
                            HelpDailogFragment.this.selectCallback_
                                    .onResultCallBack(AppConstants.CALLBACK_CANCEL);
                        } else {
                            // 作り直されてコールバックがない時はそのまま閉じる
                            dismiss();
                        }
                    }
                });

        return dialog;
    }

    /**
     * パラメータの初期化
     */
    private void initDatas() {
        // These must be loaded before initControls, because the adapter's getCount and the first
        // showHelpDetail call read both arrays.
        mDialogTitle = getArguments().getString("title_string");
        // Both arrays must be present, and details needs at least as many entries as titles,
        // because every title index is also used on the details array. An empty titles array fails
        // on the first showHelpDetail(0).
        mHelpTitles = getArguments().getStringArray("help_titles");
        mHelpDetails = getArguments().getStringArray("help_details");
    }

    /**
     * コントロールの初期化
     */
    private void initControls(Dialog dialog) {
        TextView tvTitle = (TextView) dialog.findViewById(R.id.help_dialog_tv_title);
        tvTitle.setText(getArguments().getString("title_string"));

        tvDetail_ = (TextView) dialog.findViewById(R.id.help_dialog_tv_detail);

        // フレームをタップすると次の項目を表示（末尾の次は先頭へ戻る）
        dialog.findViewById(R.id.help_dialog_frame_detail).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps around using the titles length: with three titles the index goes
                        // 0, 1, 2, 0; with one title it stays 0.
                        if (selectedRow_ >= mHelpTitles.length - 1) {
                            selectedRow_ = 0;
                        } else {
                            selectedRow_ += 1;
                        }
                        showHelpDetail(selectedRow_);
                    }
                });

        menuListView_ = (ListView) dialog.findViewById(R.id.help_dialog_lv_menu);
        // The adapter must exist before showHelpDetail, which calls notifyDataSetChanged on it.
        mAdapter = new MenuDataAdapter(getActivity().getApplicationContext());
        menuListView_.setAdapter(mAdapter);
        // Shows the entry at selectedRow_, initially the first one, when the dialog is built.
        showHelpDetail(selectedRow_);
    }

    public void showHelpDetail(int selectRow) {
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + this.getClass()
                .getSimpleName() + ":selectDialogMenu_@:" + selectRow);
        // Expects a valid index into both arrays; selectedRow_ takes it as is.
        selectedRow_ = selectRow;
        // Redraws the rows so that getView moves the blue bold highlight and the check mark to the
        // new row.
        mAdapter.notifyDataSetChanged();
        // Html.fromHtml turns the detail string's markup into styled text.
        tvDetail_.setText(Html.fromHtml(mHelpDetails[selectedRow_]));
    }

    public void setSelectCallBacks(CommonDialogCallBack callBack) {
        selectCallback_ = callBack;
    }

    private class MenuDataAdapter extends BaseAdapter {
        /**
         * One holder field is reused across getView calls. It refers only to the row currently
         * being bound.
         */
        private ViewHolder holder_;
        private LayoutInflater inflater_;
        private Context context_;

        public MenuDataAdapter(Context context) {
            this.inflater_ = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context_ = context;

        }

        public int getCount() {
            // The row count follows the titles array. getItem and getItemId play no part in
            // selection, because each row's frame handles its own tap.
            return HelpDailogFragment.this.mHelpTitles.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                if (convertView == null) {
                    convertView = inflater_.inflate(
                            R.layout.listrow_common_menudialog_frombottom,
                            parent, false);

                    holder_ = new ViewHolder();
                    holder_.frame_ = (FrameLayout) convertView
                            .findViewById(R.id.listrow_common_menudialog_frombottom_frame);
                    holder_.tvTitle = (TextView) convertView
                            .findViewById(R.id.listrow_common_menudialog_frombottom_tv_title);
                    holder_.ivCheck = (ImageView) convertView
                            .findViewById(R.id.listrow_common_menudialog_frombottom_iv_check);
                    convertView.setTag(holder_);

                } else {
                    // キャッシュされたビューを使う
                    holder_ = (ViewHolder) convertView.getTag();
                }
                // A new listener is attached on every bind, capturing this call's final position,
                // because recycled rows are rebound to different positions.
                holder_.frame_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("Mylog", getClass().getSimpleName() + ":getView_click_position@" + position);
                        showHelpDetail(position);
                    }
                });
                holder_.tvTitle.setText(mHelpTitles[position]);

                // The highlight is set both ways on each bind, so a recycled row never keeps
                // another row's highlight.
                if (selectedRow_ == position) {
                    holder_.tvTitle.setTextColor(getResources().getColor(R.color.color_blue_1));
                    holder_.tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    holder_.ivCheck.setVisibility(View.VISIBLE);
                } else {
                    holder_.tvTitle.setTextColor(getResources().getColor(R.color.color_gray_1));
                    holder_.tvTitle.setTypeface(Typeface.DEFAULT);
                    holder_.ivCheck.setVisibility(View.GONE);
                }

                // 各行のテキストカラーはパラメータ指定した場合、これに上書きする
                if (menuColors_ != null && menuColors_.length > 0) {
                    holder_.tvTitle.setTextColor(getResources().getColor(menuColors_[position]));
                }
            } catch (Exception e) {
                // Any failure while binding, such as a missing color entry, is logged, and the row
                // is returned as far as it was filled.
                LogUtils.e("Mylog", this.getClass().getSimpleName() + ":getView@" + Log.getStackTraceString(e));
            }
            return convertView;
        }

    }

    private class ViewHolder {
        private FrameLayout frame_;
        private TextView tvTitle;
        private ImageView ivCheck;
    }
}
