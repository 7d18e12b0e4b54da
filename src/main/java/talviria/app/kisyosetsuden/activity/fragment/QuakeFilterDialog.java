/*
 * Shows a dialog for editing the earthquake filter: a place text, a level value with an option,
 * and a magnitude value with an option. initDatas must run before initControls, because
 * initControls fills the text field from the model and each adapter's constructor reads the title
 * arrays and the model. Row taps go through changeSelectRow, which writes the shared
 * QuakeFilterDataModel and moves the adapter's check mark. The OK and Cancel buttons call
 * selectDialogMenu. On OK, that method clears the values of any section whose checkbox is off,
 * then hands the model to the callback.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.QuakeFilterCallBack;
import talviria.app.kisyosetsuden.model.QuakeFilterDataModel;
import talviria.app.kisyosetsuden.utils.LogUtils;

/**
 * 地震情報フィルタダイアログ
 * 
 */
public class QuakeFilterDialog extends DialogFragment {
	/**
	 * These type codes tell each QuakeFilterAdapter which title array and starting row to use, and
	 * tell changeSelectRow which model field to write.
	 */
	private static final int TYPE_LEVEL_VAL = 0;
	private static final int TYPE_LEVEL_OPTION = 1;
	private static final int TYPE_MAGNI_VAL = 2;
	private static final int TYPE_MAGNI_OPTION = 3;
	// コントロール
	private ScrollView mScrollView;
	private EditText mEtFilterPlace;
	private ListView lvLevelVal_;
	private ListView lvLevelOption_;
	private ListView lvMagniVal_;
	private ListView lvMagniOption_;
	private Button btnOk_;
	private Button btnCancel_;
	private ImageView mIvCheckPlace;
	private ImageView mIvCheckLevel;
	private ImageView mIvCheckMagni;
	private LinearLayout mFramePlaceInput;
	private LinearLayout mFrameLevelTitle;
	private LinearLayout mFrameLevelList;
	private LinearLayout mFrameMagniTitle;
	private LinearLayout mFrameMagniList;
	// その他
	private String[] mFilterLevelTitles;
	private String[] mFilterMagniTitles;
	private String[] mFilterOptionTitles;
	/**
	 * May stay null if setSelectCallBacks is never called; selectDialogMenu then still updates the
	 * model but reports nothing.
	 */
	private QuakeFilterCallBack mSelectCallBack = null;
	private QuakeFilterAdapter mAdapterLevelVal;
	private QuakeFilterAdapter mAdapterLevelOption;
	private QuakeFilterAdapter mAdapterMagniVal;
	private QuakeFilterAdapter mAdapterMagniOption;
	private QuakeFilterDataModel mQuakeFilterDataModel;
	/**
	 * Each flag controls whether its section is visible and whether its values survive OK;
	 * initDatas sets the starting values.
	 */
	private boolean mPlaceFilterEnable = false;
	private boolean mLevelFilterEnable = false;
	private boolean mMagniFilterEnable = false;

	/*
	 * コンストラクタ
	 */
	public QuakeFilterDialog() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(Bundle saveInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.CommonDialogYesNo);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The dialog is 95% of the screen width; for example, a 1080 px wide display gives (int)
		// 1026.0 = 1026 px.
		int width = (int) (dm.widthPixels * 0.95);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order is required.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.quake_filter_dialog);
		// 位置を指定
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER; // 表示画面中央に配置
		lp.width = width; /// 横幅を指定
		// 情報取得
		initDatas();
		initControls(dialog);
		return (dialog);
	}

	private void initDatas() {
		// The arguments Bundle must exist and must contain "quake_filter_place", because the
		// equals call below throws on null. A missing int key reads as 0.
		String placeFilter = getArguments().getString(
				"quake_filter_place");
		int levelValFilter = getArguments().getInt(
				"quake_filter_level_val");
		int levelOptionFilter = getArguments().getInt(
				"quake_filter_level_option");
		int magniValFilter = getArguments().getInt(
				"quake_filter_magni_val");
		int magniOptionFilter = getArguments().getInt(
				"quake_filter_magni_option");
		mQuakeFilterDataModel = new QuakeFilterDataModel(placeFilter,
				levelValFilter, levelOptionFilter, magniValFilter,
				magniOptionFilter);
		// 設定中のフィルタはチェックを入れた状態で開く
		mPlaceFilterEnable = !placeFilter.equals("");
		// The value -1 means "no filter", so any value of 0 or more, including 0 from a missing
		// key, opens the section already checked.
		mLevelFilterEnable = levelValFilter > -1;
		mMagniFilterEnable = magniValFilter > -1;
		mFilterLevelTitles = getResources().getStringArray(
				R.array.quake_level_titles);
		mFilterMagniTitles = getResources().getStringArray(
				R.array.quake_magni_titles);
		mFilterOptionTitles = getResources().getStringArray(
				R.array.filter_option_titles);
	}

	private void initControls(Dialog dialog) {
		mScrollView = (ScrollView) dialog
				.findViewById(R.id.quake_filter_dialog_scroll);
		mEtFilterPlace = (EditText) dialog
				.findViewById(R.id.quake_filter_dialog_et_place);
		lvLevelVal_ = (ListView) dialog
				.findViewById(R.id.quake_filter_dialog_lv_level_value);
		lvLevelOption_ = (ListView) dialog
				.findViewById(R.id.quake_filter_dialog_lv_level_option);
		lvMagniVal_ = (ListView) dialog
				.findViewById(R.id.quake_filter_dialog_lv_magni_value);
		lvMagniOption_ = (ListView) dialog
				.findViewById(R.id.quake_filter_dialog_lv_magni_option);
		mIvCheckPlace = (ImageView) dialog
				.findViewById(R.id.quake_filter_dialog_iv_place);
		mIvCheckLevel = (ImageView) dialog
				.findViewById(R.id.quake_filter_dialog_iv_level);
		mIvCheckMagni = (ImageView) dialog
				.findViewById(R.id.quake_filter_dialog_iv_magni);
		mFramePlaceInput = (LinearLayout) dialog
				.findViewById(R.id.quake_filter_dialog_frame_place_input);
		mFrameLevelTitle = (LinearLayout) dialog
				.findViewById(R.id.quake_filter_dialog_frame_level_title);
		mFrameLevelList = (LinearLayout) dialog
				.findViewById(R.id.quake_filter_dialog_frame_level_list);
		mFrameMagniTitle = (LinearLayout) dialog
				.findViewById(R.id.quake_filter_dialog_frame_magni_title);
		mFrameMagniList = (LinearLayout) dialog
				.findViewById(R.id.quake_filter_dialog_frame_magni_list);
		mEtFilterPlace.setText(mQuakeFilterDataModel.getmFilterPlace());
		// Applies the starting flags once all check images and frames have been found.
		changeViewsVisible();

		// list
		mAdapterLevelVal = new QuakeFilterAdapter(TYPE_LEVEL_VAL);
		lvLevelVal_.setAdapter(mAdapterLevelVal);
		mAdapterLevelVal.notifyDataSetChanged();
		mAdapterLevelOption = new QuakeFilterAdapter(TYPE_LEVEL_OPTION);
		lvLevelOption_.setAdapter(mAdapterLevelOption);
		mAdapterLevelOption.notifyDataSetChanged();
		mAdapterMagniVal = new QuakeFilterAdapter(TYPE_MAGNI_VAL);
		lvMagniVal_.setAdapter(mAdapterMagniVal);
		mAdapterLevelVal.notifyDataSetChanged();
		mAdapterMagniOption = new QuakeFilterAdapter(TYPE_MAGNI_OPTION);
		lvMagniOption_.setAdapter(mAdapterMagniOption);
		mAdapterMagniOption.notifyDataSetChanged();

		btnOk_ = (Button) dialog.findViewById(R.id.quake_filter_dialog_btn_ok);
		btnCancel_ = (Button) dialog
				.findViewById(R.id.quake_filter_dialog_btn_cancel);

		// 押下イベント
		dialog.findViewById(R.id.quake_filter_dialog_frame_place_check)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPlaceFilterEnable = !mPlaceFilterEnable;
						changeViewsVisible();
					}
				});

		dialog.findViewById(R.id.quake_filter_dialog_frame_level_check)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mLevelFilterEnable = !mLevelFilterEnable;
						changeViewsVisible();
					}
				});

		dialog.findViewById(R.id.quake_filter_dialog_frame_magni_check)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mMagniFilterEnable = !mMagniFilterEnable;
						changeViewsVisible();
					}
				});

		btnCancel_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 0 means cancel and 1 means OK. On cancel the model still reaches the
				// callback carrying any row taps, because changeSelectRow writes the model at
				// once.
				selectDialogMenu(0);
			}
		});
		btnOk_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDialogMenu(1);
			}
		});
	}

	/**
	 * For each of the three flags, this swaps the check image between on and off. Hidden frames
	 * use GONE, so they take up no space inside the scroll view.
	 */
	private void changeViewsVisible() {
		if (mPlaceFilterEnable) {
			mIvCheckPlace.setImageResource(R.drawable.btn_check_on);
			mFramePlaceInput.setVisibility(View.VISIBLE);
		} else {
			mIvCheckPlace.setImageResource(R.drawable.btn_check_off);
			mFramePlaceInput.setVisibility(View.GONE);
		}
		if (mLevelFilterEnable) {
			mIvCheckLevel.setImageResource(R.drawable.btn_check_on);
			mFrameLevelTitle.setVisibility(View.VISIBLE);
			mFrameLevelList.setVisibility(View.VISIBLE);
		} else {
			mIvCheckLevel.setImageResource(R.drawable.btn_check_off);
			mFrameLevelTitle.setVisibility(View.GONE);
			mFrameLevelList.setVisibility(View.GONE);
		}
		if (mMagniFilterEnable) {
			mIvCheckMagni.setImageResource(R.drawable.btn_check_on);
			mFrameMagniTitle.setVisibility(View.VISIBLE);
			mFrameMagniList.setVisibility(View.VISIBLE);
		} else {
			mIvCheckMagni.setImageResource(R.drawable.btn_check_off);
			mFrameMagniTitle.setVisibility(View.GONE);
			mFrameMagniList.setVisibility(View.GONE);
		}
	}

	/**
	 * listviewで行選択された時の選択状態変更
	 * 
	 * @param type
	 *            ：地震情報フィルタの種類
	 * @param selectRow
	 *            ：選択された行位置
	 */
	public void changeSelectRow(int type, int selectRow) {
		LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★"
				+ getClass().getSimpleName() + ":selectDialogMenu_@:"
				+ selectRow);
		// selectRow is the tapped list position. It becomes the model value directly, so for
		// example tapping the third level row stores level value 2.
		if (type == TYPE_LEVEL_VAL) {
			mQuakeFilterDataModel.setmFilterLevelVal(selectRow);
			mAdapterLevelVal.setSelectedRow(selectRow);
			mAdapterLevelVal.notifyDataSetChanged();
		} else if (type == TYPE_LEVEL_OPTION) {
			mQuakeFilterDataModel.setmFilterLevelOption(selectRow);
			mAdapterLevelOption.setSelectedRow(selectRow);
			mAdapterLevelOption.notifyDataSetChanged();
		} else if (type == TYPE_MAGNI_VAL) {
			mQuakeFilterDataModel.setmFilterMagniVal(selectRow);
			mAdapterMagniVal.setSelectedRow(selectRow);
			mAdapterMagniVal.notifyDataSetChanged();
		} else if (type == TYPE_MAGNI_OPTION) {
			mQuakeFilterDataModel.setmFilterMagniOption(selectRow);
			mAdapterMagniOption.setSelectedRow(selectRow);
			mAdapterMagniOption.notifyDataSetChanged();
		}
	}

	/**
	 * ダイアログ選択時の動き
	 * 
	 * @param selectResult
	 */
	public void selectDialogMenu(int selectResult) {
		// Only OK edits the model here. The place text is read from the field only while that
		// section is enabled. Disabled level and magnitude sections go back to value -1 and option
		// 0, the same "unset" form initDatas recognises.
		if (selectResult == 1) {
			// 地名フィルタ処理 有効な場合はフィルタの内容セット
			if (mPlaceFilterEnable) {
				mQuakeFilterDataModel.setmFilterPlace(mEtFilterPlace.getText()
						.toString());
			} else {
				// 無効の場合は未入力にする
				mQuakeFilterDataModel.setmFilterPlace("");
			}
			// 震度フィルタ処理 無効な場合は未選択にしとく
			if (!mLevelFilterEnable) {
				mQuakeFilterDataModel.setmFilterLevelVal(-1);
				mQuakeFilterDataModel.setmFilterLevelOption(0);
			}
			// マグニチュードフィルタ処理 無効な場合は未選択にしとく
			if (!mMagniFilterEnable) {
				mQuakeFilterDataModel.setmFilterMagniVal(-1);
				mQuakeFilterDataModel.setmFilterMagniOption(0);
			}
		}
		// コールバック処理
		if (mSelectCallBack != null) {
			mSelectCallBack.onRequestResult(selectResult, mQuakeFilterDataModel);
		}
	}

	/*
	 * メニュー選択のコールバックを設定
	 */
	public void setSelectCallBacks(QuakeFilterCallBack callback) {
		mSelectCallBack = callback;
	}

	// ******************************************************************
	// メニュー用アダプタ
	// ******************************************************************
	private class QuakeFilterAdapter extends BaseAdapter {
		private int type_;
		private String[] source_;
		private int selectedRow_;
		private Context context_;
		private LayoutInflater inflater_;
		private ViewHolder holder_;

		public QuakeFilterAdapter(int type) {
			type_ = type;
			context_ = getActivity().getApplicationContext();
			inflater_ = (LayoutInflater) context_
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (type_ == TYPE_LEVEL_VAL) {
				source_ = mFilterLevelTitles;
				// A stored -1 matches no position, so that list opens with no check mark shown.
				selectedRow_ = mQuakeFilterDataModel.getmFilterLevelVal();
			} else if (type_ == TYPE_LEVEL_OPTION) {
				// The level option list and the magnitude option list both use the same option
				// title array.
				source_ = mFilterOptionTitles;
				selectedRow_ = mQuakeFilterDataModel.getmFilterLevelOption();
			} else if (type_ == TYPE_MAGNI_VAL) {
				source_ = mFilterMagniTitles;
				selectedRow_ = mQuakeFilterDataModel.getmFilterMagniVal();
			} else if (type_ == TYPE_MAGNI_OPTION) {
				source_ = mFilterOptionTitles;
				selectedRow_ = mQuakeFilterDataModel.getmFilterMagniOption();
			}
		}

		public void setSelectedRow(int row) {
			selectedRow_ = row;
		}

		/**
		 * Rows are recycled through the ViewHolder kept in the view's tag. The click listener is
		 * bound again on every call, because a recycled row may now stand for a different
		 * position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater_.inflate(
							R.layout.listrow_train_filter, parent,
							false);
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

				holder_.frame_.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtils.i("Mylog", getClass()
								.getSimpleName() + ":getView_click_position@"
								+ position);
						// Passes this adapter's type and the row position, so the tap updates the
						// right model field and this adapter's check mark.
						changeSelectRow(type_, position);
					}
				});
				// position is always below source_.length, because getCount returns that length.
				holder_.tvMenuTitle.setText(source_[position]);
				// 既存チェック
				if (selectedRow_ == position) {
					holder_.ivCheck.setVisibility(View.VISIBLE);
				} else {
					holder_.ivCheck.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				LogUtils.e("Mylog", getClass()
						.getSimpleName() + ":getView@" + Log.getStackTraceString(e));
			}
			return convertView;
		}

		@Override
		public int getCount() {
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

	/**
	 * Holds a row's frame, title and check image so that getView avoids repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
		private FrameLayout frame_;
		private TextView tvMenuTitle;
		private ImageView ivCheck;
	}
}
