/*
 * Shows a centered menu dialog built from the fragment arguments, marks the chosen row with a
 * check, and reports that choice through a callback. onCreateDialog reads the titles, optional
 * colors, preselected row and optional title from getArguments(), so the arguments must be set
 * before the dialog is built. Taps on a row's frame and on the bottom frame both go to
 * selectDialogMenu. It stores the value in selectedRow_ and redraws the list so the adapter moves
 * the check, then fires the callback after a pause, at most once per callback set.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class CommonDialogMenuCenter extends DialogFragment {

	private ListView menuListView_;
	private int[] menuColors_;
	private String[] menuTitles_;
	private MenuDataAdapter mAdapter;
	/**
	 * Row that shows the check. It stays -1 until an argument or a tap sets it, so no row is
	 * checked at first, and it holds the cancel value after the bottom frame is tapped.
	 */
	private int selectedRow_ = -1;

	private CommonDialogCallBack selectCallback_ = null;

	@Override
	public Dialog onCreateDialog(Bundle saveInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CommonDialogFromCenter);
		DisplayMetrics dis = getResources().getDisplayMetrics();
		// Dialog is 95% of the screen width, truncated: 1080 px gives 1026.
		int dialogWidth = (int) (dis.widthPixels * 0.95);

		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.common_menudialog_center);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = dialogWidth;

		menuTitles_ = getArguments().getStringArray("menu_titles");
		menuColors_ = getArguments().getIntArray("menu_colors");

		if(getArguments().containsKey("selected_row")){
			selectedRow_ = getArguments().getInt("selected_row");
		}

		// A title shows only for a present, non-empty string. Otherwise the frame is INVISIBLE
		// rather than GONE, so it still takes its space.
		if(getArguments().containsKey("title_string") && !getArguments().getString("title_string").equals("")){
			View flTitle = dialog.findViewById(R.id.common_menudialog_center_frame_top);
			flTitle.setVisibility(View.VISIBLE);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.common_menudialog_center_tv_title);
			tvTitle.setText(getArguments().getString("title_string"));

		}else{
			View flTitle = dialog.findViewById(R.id.common_menudialog_center_frame_top);
			flTitle.setVisibility(View.INVISIBLE);
		}

		menuListView_ = (ListView) dialog.findViewById(R.id.common_menudialog_center_lv_menu);
        mAdapter = new MenuDataAdapter(getActivity().getApplicationContext());
        menuListView_.setAdapter(mAdapter);


        dialog.findViewById(R.id.common_menudialog_center_fl_bottom).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectDialogMenu(AppConstants.CALLBACK_CANCEL);
			}
        });

        return dialog;
	}


	public void selectDialogMenu(int selectRow){
		LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() +":selectDialogMenu_@:"+selectRow);

		// 選択時はチェックをつける
		selectedRow_ = selectRow;
		// Redrawing makes getView compare each position with the new selectedRow_, so the check
		// moves before the callback fires.
		mAdapter.notifyDataSetChanged();


		int delay;
		// Cancel reports at once; a row waits 300 ms so the check can be seen first.
		if(selectRow == AppConstants.CALLBACK_CANCEL){
			delay = 0;
		}else{
			delay = 300;
		}

		// 選択―＞チェックつけて300ｍｓ後にコールバックする。
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable reads selectedRow_ when it runs, not selectRow. If row 1 and then
				// row 3 are tapped within the pause, the first runnable reports 3.
				if(selectCallback_ != null){
					selectCallback_.onResultCallBack(selectedRow_);
					// 300ms の間に続けて選ばれても結果は一度だけ返す
					selectCallback_ = null;
				}
			}
		}, delay);
	}


	public void setSelectCallBacks(CommonDialogCallBack callBack){
		this.selectCallback_ = callBack;
	}


	private class ViewHolder {
		private FrameLayout frame_;
		private TextView tvMenuTitle;
		private ImageView ivCheck;
	}


	private class MenuDataAdapter extends BaseAdapter {

		private LayoutInflater inflater_;
		private ViewHolder holder_;
		@SuppressWarnings("unused")
		private Context context_;


		public MenuDataAdapter(Context context){
			inflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context_ = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try{
				if(convertView==null){
					convertView = inflater_.inflate(R.layout.listrow_common_menudialog_frombottom, parent, false);
					// The holder is cached in the row's tag, so a recycled convertView skips the
					// findViewById lookups.
					holder_ = new ViewHolder();
					holder_.frame_ = (FrameLayout) convertView.findViewById(R.id.listrow_common_menudialog_frombottom_frame);
					holder_.tvMenuTitle = (TextView) convertView.findViewById(R.id.listrow_common_menudialog_frombottom_tv_title);
					holder_.ivCheck = (ImageView) convertView.findViewById(R.id.listrow_common_menudialog_frombottom_iv_check);

					convertView.setTag(holder_);
				}else{
					holder_ = (ViewHolder) convertView.getTag();
				}

		        // The listener is set on every call because a recycled row may now stand for a
		        // different position.
		        holder_.frame_.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						LogUtils.i("Mylog", getClass().getSimpleName() +":getView_click_position@"+position);
						selectDialogMenu(position);
					}
		        });

				holder_.tvMenuTitle.setText(menuTitles_[position]);

				// 選択時はチェックをつける
				if(selectedRow_ == position){
					holder_.ivCheck.setVisibility(View.VISIBLE);
				}else{
					holder_.ivCheck.setVisibility(View.GONE);
				}

				// 色指定がある時は指定。なければデフォルトの設定色
				if(menuColors_ != null && menuColors_.length > 0){
					holder_.tvMenuTitle.setTextColor(getResources().getColor(menuColors_[position]));
				}

			}catch(Exception e){
				LogUtils.e("Mylog", getClass().getSimpleName() +":getView@"+Log.getStackTraceString(e));
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// Row count follows the titles, so menu_titles must be present in the arguments.
			return menuTitles_.length;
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

}
