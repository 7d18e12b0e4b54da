/*
 * Shows the settings as a list of SettingEntity rows taken from the app context and acts on a
 * tapped row by its type. A checkbox row toggles, a list row opens a centred menu, and a text row
 * opens either the train filter dialog or a text input. Changes made through updateSettingValue
 * are written back to the entity, saved to preferences according to their type, and shown by
 * refreshing the adapter. The list is built in onActivityCreated, after onCreateView has found the
 * ListView.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.callback.SimpleStringCallBack;
import talviria.app.kisyosetsuden.callback.TrainFilterCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.entity.SettingEntity;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

/**
 * 設定画面
 * 
 */
public class SettingFragment extends BaseFragment {

	// コントロール
	private ListView mLvSetting = null;
	// リスト
	private List<SettingEntity> mArraySettingList;
	// アダプタ
	private ListAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// リスト生成
		initLists();
		View rootView = inflater.inflate(R.layout.fragment_setting, container,
				false);
		initControls(rootView);
		return rootView;
	}

	/**
	 * リスト生成
	 */
	private void initLists() {
		// This empty list is replaced in createSettingList, once the list view exists.
		mArraySettingList = new ArrayList<SettingEntity>();
	}

	/**
	 * 画面初期化
	 * 
	 * @param rootView
	 */
	private void initControls(View rootView) {
		mLvSetting = (ListView) rootView.findViewById(R.id.fragment_setting_lv);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The settings list is built here, because it needs both mLvSetting from onCreateView and
		// the app context.
		super.onActivityCreated(savedInstanceState);
		// 情報更新
		createSettingList();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// ==========================================================================
	// 各ダイアログ系イベント
	// ==========================================================================

	/**
	 * 通過情報フィルタダイアログ表示
	 * 
	 * @param position
	 * @param item
	 */
	private void showTrainFilterDialog(final int position, final SettingEntity item) {
		// The preference is stored as "area-status" with a default of "0-0"; for example, "2-1"
		// gives area 2 and status 1. A part that is not a number makes parseInt throw.
		String[] splitVals = PreferenceUtils.getPreference(mContext,
				"trainFilter_areastatus", "0-0").split("-");
		int selectArea = Integer.parseInt(splitVals[0]);
		int selectStatus = Integer.parseInt(splitVals[1]);

		super.showTrainFilterDialog(new TrainFilterCallBack() {
			@Override
			public void onResultCallBack(int okCancel, int rspArea, int rspStatus) {
				// 選択処理
				if (okCancel == TrainFilterCallBack.SELECT_OK) {
					// The result is saved back in the same "area-status" form, for example "3-0".
					// Cancel leaves the stored value untouched.
					updateSettingValue(position, item, rspArea + "-" + rspStatus);
				}
			}
		}, selectArea, selectStatus);
	}

	// ==========================================================================
	// 各イベント
	// ==========================================================================
	/**
	 * メニュー表示
	 * 
	 * @param position
	 * @param item
	 */
	private void showSelectMenu(final int position, final SettingEntity item) {
		// Each type branch expects a matching value class: Boolean for checkbox rows, Integer for
		// list rows. updateSettingValue casts to these, and any other value class throws
		// ClassCastException.
		switch (item.getType()) {
		case AppConstants.SETTING_TYPE_CHECKBOX: {
			// booleanの場合 値を反転
			updateSettingValue(position, item, !((Boolean) item.getVal()));
			break;
		}
		case AppConstants.SETTING_TYPE_LIST: {
			// Select型の場合 ダイアログ表示
			String[] titles = getResources().getStringArray(item.getCandidateId());
			// The current index is parsed from the value's text so the menu can mark it. Any
			// selection other than cancel is stored as that index number.
			showMenuDialogFromCenter(new CommonDialogCallBack() {
				public void onResultCallBack(int selectNo) {
					LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★"
							+ getClass().getSimpleName() + ":_選択した番号@:"
							+ selectNo);
					// 選択処理
					if (selectNo != AppConstants.CALLBACK_CANCEL) {
						// 数値を保持
						updateSettingValue(position, item, selectNo);
					}
				}
			}, item.getTitle(), titles, null, Integer.parseInt(item.getVal().toString()));
			break;
		}
		case AppConstants.SETTING_TYPE_TEXT: {
			// Only the text row keyed "trainFilter_areastatus" gets the dedicated filter dialog;
			// every other text row gets a plain input dialog. getPrefKey must not be null here.
			if (item.getPrefKey().equals("trainFilter_areastatus")) {
				// 通過情報フィルタ設定画面の場合別処理
				showTrainFilterDialog(position, item);
			} else {
				showSimpleInputDialog(new SimpleStringCallBack() {
					public void onResultCallBack(String textString) {
					}
				}, item.getTitle(), "", item.getVal().toString(), 999);
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Preferenceの設定値を変更
	 * 
	 * @param position
	 * @param item
	 * @param selectVal
	 */
	private void updateSettingValue(final int position, final SettingEntity item,
			Object selectVal) {
		// The entity is changed in place and put back at its position. The type then decides how
		// the value is saved: booleanValue for checkbox rows, intValue for list rows (a menu pick
		// of 2 saves 2), and toString for text rows.
		item.setVal(selectVal);
		mArraySettingList.set(position, item);
		if (item.getType() == AppConstants.SETTING_TYPE_CHECKBOX) {
			PreferenceUtils.updatePreference(mContext, item.getPrefKey(),
					((Boolean) item.getVal()).booleanValue());
		} else if (item.getType() == AppConstants.SETTING_TYPE_LIST) {
			PreferenceUtils.updatePreference(mContext, item.getPrefKey(),
					((Integer) item.getVal()).intValue());
		} else if (item.getType() == AppConstants.SETTING_TYPE_TEXT) {
			PreferenceUtils.updatePreference(mContext, item.getPrefKey(), item
					.getVal().toString());
		}
		// The refresh redraws the row's info text and checkbox from the new value.
		mAdapter.notifyDataSetChanged();
		// デザイン基調を変更した場合は再起動通知
		if ("base_design_color".equals(item.getPrefKey())) {
			getAntenaContext().setNeedSystemExit(true);
			showToastCenter("デザイン基調の変更はアプリ再起動後に反映されます。");
		}
	}

	/**
	 * 設定リストを作成
	 */
	private void createSettingList() {
		// mArraySettingList now holds the entities that later updates write to by position.
		mArraySettingList = super.getAppContext().getSettingEntityList();
		// アダプタ生成
		mAdapter = new ListAdapter();
		mLvSetting.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	// ******************************************************************
	// リスト用アダプタ
	// ******************************************************************
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater_;
		private ViewHolderList holder_;

		public ListAdapter() {
			inflater_ = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Rows are recycled through the ViewHolderList kept in the tag, and every field is bound
		 * again on each call to match the current position.
		 */
		public synchronized View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater_.inflate(R.layout.listrow_setting, parent, false);
					holder_ = new ViewHolderList();
					holder_.innerFrame_ = (FrameLayout) convertView
							.findViewById(R.id.listrow_setting_row_inframe);
					holder_.tvTitle_ = (TextView) convertView
							.findViewById(R.id.listrow_setting_tv_title);
					holder_.tvInfo_ = (TextView) convertView
							.findViewById(R.id.listrow_setting_tv_info);
					holder_.checkBox_ = (CheckBox) convertView
							.findViewById(R.id.listrow_setting_checkbox);
					convertView.setTag(holder_);
				} else {
					holder_ = (ViewHolderList) convertView.getTag();
				}
				final SettingEntity item = mArraySettingList.get(position);
				holder_.tvTitle_.setText(item.getTitle());
				// A list row shows its info text plus the candidate title at the stored index; for
				// example, a value of 1 shows the second string of its candidate array.
				if (item.getType() == AppConstants.SETTING_TYPE_LIST) {
					String[] subsTitles = getResources().getStringArray(
							item.getCandidateId());
					holder_.tvInfo_.setText(item.getInfo()
							+ subsTitles[(Integer) item.getVal()]);
				} else if (item.getPrefKey().equals("trainFilter_areastatus")) {
					// 通過情報フィルタ設定の場合は専用の項目を出す
					String filterString = null;
					String[] splitVals = PreferenceUtils
							.getPreference(mContext,
									"trainFilter_areastatus", "0-0").split("-");
					// The sum is 0 when both parts are 0, as in the default "0-0", which shows
					// 全て表示. Otherwise, for example "2-1", the row shows area title [2], " - ",
					// then status title [1].
					if ((Integer.parseInt(splitVals[0]) + Integer
							.parseInt(splitVals[1])) == 0) {
						// 全て表示の場合
						filterString = "全て表示";
					} else {
						String filterArea = getResources().getStringArray(
								R.array.list_trainfilter_area)[Integer
								.parseInt(splitVals[0])];
						String filterStatus = getResources().getStringArray(
								R.array.list_trainfilter_status)[Integer
								.parseInt(splitVals[1])];
						filterString = filterArea + " - " + filterStatus;
					}
					holder_.tvInfo_.setText(item.getInfo() + filterString);
				} else {
					holder_.tvInfo_.setText(item.getInfo() + item.getVal());
				}
				// The checkbox is disabled and only shows the value, so taps reach the inner
				// frame's listener instead of toggling the box directly.
				holder_.checkBox_.setEnabled(false);
				if (item.getType() == AppConstants.SETTING_TYPE_CHECKBOX) {
					// boolean型の場合はチェック表示して、現状を表示
					holder_.checkBox_.setVisibility(View.VISIBLE);
					holder_.checkBox_.setChecked((Boolean) item.getVal());
				} else if (item.getType() == AppConstants.SETTING_TYPE_TEXT) {
					// 文字型の場合は非表示
					holder_.checkBox_.setVisibility(View.GONE);
				} else if (item.getType() == AppConstants.SETTING_TYPE_LIST) {
					// 選択型の場合も非表示
					holder_.checkBox_.setVisibility(View.GONE);
				}
				// position and item are captured for this binding, so a recycled row opens the
				// menu for its current entity.
				holder_.innerFrame_.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// メニューを表示
						showSelectMenu(position, item);
					}
				});
			} catch (Exception e) {
				LogUtils.e("Mylog", getClass().getSimpleName()
						+ ":getView@" + Log.getStackTraceString(e));
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// The count follows whatever list createSettingList assigned.
			return mArraySettingList.size();
		}

		@Override
		public Object getItem(int position) {
			return mArraySettingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolderList {
			private FrameLayout innerFrame_;
			private TextView tvTitle_;
			private TextView tvInfo_;
			private CheckBox checkBox_;
		}
	}
}
