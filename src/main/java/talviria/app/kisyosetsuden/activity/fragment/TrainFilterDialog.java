/*
 * Shows a filter dialog with two single-choice lists, one for area and one for status, and reports
 * the chosen rows through a TrainFilterCallBack. The starting rows come from the fragment
 * arguments "selected_area" and "selected_status". onCreateDialog builds the window, then loads
 * the titles and rows, and only after that creates the adapters. Tapping a row goes through
 * changeSelectRow, which moves the check mark in that list. OK and Cancel pass their code and both
 * current rows to the callback set with setSelectCallBacks; with no callback set, the buttons do
 * nothing.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.TrainFilterCallBack;
import talviria.app.kisyosetsuden.utils.LogUtils;

/**
 * 電車検索時の　フィルター Dialog
 */
public class TrainFilterDialog extends DialogFragment {

    /**
     * The list and adapter for the area choices; the status list below is set up the same way from
     * its own string array.
     */
    private ListView lvArea_;
    private ListView lvStatus_;
    private MenuDataAdapter mAdapterArea;
    private MenuDataAdapter mAdapterStatus;

    private Button btnOk_;
    private Button btnCancel_;

    private String[] menuTitlesArea_;
    private String[] menuTitlesStatus_;

    /**
     * Row currently chosen in each list, and the values sent to the callback. initDatas replaces
     * the -1 before any adapter reads it.
     */
    private int selectedRowArea_ = -1;
    private int selectedRowStatus_ = -1;

    private TrainFilterCallBack selectCallback_ = null;

    /**
     * Adapter kinds. changeSelectRow and the adapter constructor test only for TYPE_AREA, so any
     * other value is handled as status.
     */
    private final static int TYPE_AREA = 0;
    private final static int TYPE_STATUS = 1;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CommonDialogYesNo);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The dialog takes 95% of the screen width; on a 1080 px wide screen that is (int)(1080 *
        // 0.95) = 1026 px.
        int display_width_dialog = (int) (width * 0.95);

        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A transparent window background lets the layout's own shape and margins show instead of
        // the theme's default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.train_filter_dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = display_width_dialog;

        // This order is required: the MenuDataAdapter constructor copies the title arrays and
        // selected rows when it runs, so calling initControls first would leave source_ null and
        // getCount would throw.
        initDatas();
        initControls(dialog);

        return dialog;
    }

    private void initDatas() {
        menuTitlesArea_ = getResources().getStringArray(R.array.list_trainfilter_area);
        menuTitlesStatus_ = getResources().getStringArray(R.array.list_trainfilter_status);

        // Bundle.getInt returns 0 when a key is missing, so without arguments the first row of
        // each list is checked. With no arguments at all, getArguments() is null and this throws.
        selectedRowArea_ = getArguments().getInt("selected_area");
        selectedRowStatus_ = getArguments().getInt("selected_status");
    }

    private void initControls(Dialog dialog) {

        lvArea_ =
                (ListView) dialog.findViewById(R.id.train_filter_dialog_lv_area);
        lvStatus_ =
                (ListView) dialog.findViewById(R.id.train_filter_dialog_lv_status);

        mAdapterArea = new MenuDataAdapter(TYPE_AREA);
        lvArea_.setAdapter(mAdapterArea);
        mAdapterArea.notifyDataSetChanged();

        mAdapterStatus = new MenuDataAdapter(TYPE_STATUS);
        lvStatus_.setAdapter(mAdapterStatus);
        mAdapterStatus.notifyDataSetChanged();

        btnOk_ = (Button) dialog.findViewById(R.id.train_filter_dialog_tv_ok);
        btnCancel_ = (Button) dialog.findViewById(R.id.train_filter_dialog_tv_cancel);

        btnCancel_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports 0 and OK reports SELECT_OK; in both cases the callback gets the
                // rows as they stand at that moment.
                selectDialogMenu(0);
            }
        });

        btnOk_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialogMenu(TrainFilterCallBack.SELECT_OK);
            }
        });
    }

    /**
     * Keeps two copies in step: the dialog field, which is what the callback reports, and the
     * adapter's copy, which decides where getView draws the check. Example: tapping status row 2
     * sets selectedRowStatus_ = 2, and the redraw shows the check only on row 2.
     */
    public void changeSelectRow(int type, int selectRow) {
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":selectDialogMenu_@:" + selectRow);

        if (type == TYPE_AREA) {
            selectedRowArea_ = selectRow;
            mAdapterArea.setSelectedRow(selectRow);
            mAdapterArea.notifyDataSetChanged();
        } else { //type_STATUS
            selectedRowStatus_ = selectRow;
            mAdapterStatus.setSelectedRow(selectRow);
            mAdapterStatus.notifyDataSetChanged();
        }
    }

    public void selectDialogMenu(int okCancel) {
        if (selectCallback_ != null) {
            selectCallback_.onResultCallBack(okCancel, selectedRowArea_, selectedRowStatus_);
        }
    }

    public void setSelectCallBacks(TrainFilterCallBack callBack) {
        this.selectCallback_ = callBack;
    }

    /*************************************************************************************************
     * AdapterClass TrainFilterDialog
     *************************************************************************************************/
    private class MenuDataAdapter extends BaseAdapter {

        private ViewHolder holder_;
        private LayoutInflater inflater_;
        private Context context_;
        private int type_;
        private int selectedRow_;
        private String[] source_;

        public MenuDataAdapter(int type) {
            type_ = type;
            context_ = getActivity().getApplicationContext();
            inflater_ = (LayoutInflater) context_
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type_ == TYPE_AREA) {
                source_ = menuTitlesArea_;
                selectedRow_ = selectedRowArea_;
            } else {
                source_ = menuTitlesStatus_;
                selectedRow_ = selectedRowStatus_;
            }
        }

        public void setSelectedRow(int row) {
            selectedRow_ = row;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {

                // A fresh row is inflated and its views are cached in a ViewHolder on the tag. A
                // recycled row reuses the cached views instead of calling findViewById again.
                if (convertView == null) {
                    convertView = inflater_.inflate(R.layout.listrow_train_filter, parent, false);
                    holder_ = new ViewHolder();

                    holder_.frame_ = (FrameLayout) convertView
                            .findViewById(R.id.listrow_train_filter_outframe);

                    holder_.tvMenuTitle = (TextView) convertView
                            .findViewById(R.id.listrow_train_filter_frombottom_tv_title);
                    holder_.ivCheck = (ImageView) convertView
                            .findViewById(R.id.listrow_train_filter_frombottom_iv_check);

                    convertView.setTag(holder_);
                } else {
                    holder_ = (ViewHolder) convertView.getTag();
                }

                // The listener is set again on every call, because a recycled row may now stand at
                // a different position and the old listener would report the old one.
                holder_.frame_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("Mylog", this.getClass().getSimpleName() + ":getView_click_position@" + position);

                        changeSelectRow(type_, position);
                    }
                });

                holder_.tvMenuTitle.setText(source_[position]);

                // Exactly one row shows the check. A selected value outside 0..count-1 shows no
                // check at all.
                if (selectedRow_ == position) {
                    holder_.ivCheck.setVisibility(View.VISIBLE);
                } else {
                    holder_.ivCheck.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                LogUtils.e("Mylog", this.getClass().getSimpleName() + ":getView@" + Log.getStackTraceString(e));
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // The row count is the length of the array chosen in the constructor; a later change
            // to menuTitlesArea_ or menuTitlesStatus_ does not reach this adapter.
            return source_.length;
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

    private class ViewHolder {
        private FrameLayout frame_;
        private TextView tvMenuTitle;
        private ImageView ivCheck;
    }

}
