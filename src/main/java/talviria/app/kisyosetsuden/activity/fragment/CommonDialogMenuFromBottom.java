/*
 * Shows a menu dialog anchored to the bottom of the screen, with an optional notice above a list
 * of titles, and passes the tapped row index straight to a callback. onCreateDialog reads the
 * titles, colors and notice from getArguments(), which must be set before the dialog is built.
 * Each row's frame and the bottom frame call selectDialogMenu, which forwards the value with no
 * delay and no check mark. The callback stays set, so every tap is reported.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class CommonDialogMenuFromBottom extends DialogFragment {

	private ListView menuListView_;
	private int[] menuColors_;
	private String[] menuTitles_;

	private CommonDialogCallBack selectCallback_ = null;

	private TextView tvNotice_ = null;

	@Override
	public Dialog onCreateDialog(Bundle saveInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CommonDialogFromBottom);
		DisplayMetrics dis = getResources().getDisplayMetrics();
		// Dialog is 95% of the screen width, truncated: 720 px gives 684.
		int dialogWidth = (int) (dis.widthPixels * 0.95);

		// Requested before setContentView, because a window feature can't be requested after
		// content is added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.common_menudialog_frombottom);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = dialogWidth;

		menuTitles_ = getArguments().getStringArray("menu_titles");
		menuColors_ = getArguments().getIntArray("menu_colors");

		LinearLayout ll = (LinearLayout)dialog.findViewById(R.id.common_menudialog_frombottom_frame_notice);
		tvNotice_ = (TextView) dialog.findViewById(R.id.common_menudialog_frombottom_tv_notice);

		// The notice row appears only when the key exists; without it the row is GONE and frees
		// its space.
		if(getArguments().containsKey("menu_notice")){
			ll.setVisibility(View.VISIBLE);
			tvNotice_.setText(getArguments().getString("menu_notice"));
		}else{
			ll.setVisibility(View.GONE);
		}


		menuListView_ = (ListView) dialog.findViewById(R.id.common_menudialog_frombottom_lv_menu);
        MenuDataAdapter adapter = new MenuDataAdapter(getActivity().getApplicationContext());
        menuListView_.setAdapter(adapter);
        menuListView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 行のクリックは各行のフレームで処理する
			}
		});


        dialog.findViewById(R.id.common_menudialog_frombottom_fl_bottom).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel goes through the same path as a row, so callers tell the two apart by
				// comparing with AppConstants.CALLBACK_CANCEL.
				selectDialogMenu(AppConstants.CALLBACK_CANCEL);
			}
        });

        return dialog;
	}


	public void selectDialogMenu(int selectRow){
		// Without a callback the tap is ignored. Nothing here dismisses the dialog, so closing it
		// is left to the callback's owner.
		if(selectCallback_ != null){
			selectCallback_.onResultCallBack(selectRow);
		}
	}


	public void setSelectCallBacks(CommonDialogCallBack callBack){
		this.selectCallback_ = callBack;
	}


	private class ViewHolder {
		private FrameLayout frame_;
		private TextView tvMenuTitle;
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
				// A fresh row is inflated on each call instead of reusing convertView, so the
				// listener and text set below always belong to this position.
				convertView = inflater_.inflate(R.layout.listrow_common_menudialog_frombottom, parent, false);
				holder_ = new ViewHolder();
				holder_.frame_ = (FrameLayout) convertView.findViewById(R.id.listrow_common_menudialog_frombottom_frame);
				holder_.tvMenuTitle = (TextView) convertView.findViewById(R.id.listrow_common_menudialog_frombottom_tv_title);

				convertView.setTag(holder_);

				holder_.frame_.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						LogUtils.i("Mylog", getClass().getSimpleName() +":getView_click_position@"+position);
						selectDialogMenu(position);
					}
		        });

				holder_.tvMenuTitle.setText(menuTitles_[position]);
				// Colors have no null check. menu_colors must hold an entry for each title;
				// otherwise the exception is logged by the catch and the row keeps the layout's
				// default color.
				holder_.tvMenuTitle.setTextColor(getResources().getColor(menuColors_[position]));

			}catch(Exception e){
				LogUtils.e("Mylog", getClass().getSimpleName() +":getView@"+Log.getStackTraceString(e));
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// Row count comes from menu_titles alone, so that argument must be present.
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
