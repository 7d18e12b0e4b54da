/*
 * Application subclass that holds app-wide state and reads user settings from preferences through
 * PreferenceUtils. It keeps the current activity in a static field, plus a system-exit flag and an
 * activity class name string in instance fields. At startup onCreate switches the app's resource
 * locale according to the stored base_design_color value. Each call to getSettingEntityList builds
 * a fresh list of eight SettingEntity rows, and getSettingEntity fills in each row's current
 * stored value according to its setting type.
 */
package talviria.app.kisyosetsuden.context;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.entity.SettingEntity;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

public class AntenaContext extends Application {

	// 現在アクティビティーはどれかを判断する用共通変数
	private static Activity nowActivity_ = null;

	// システム終了かを判断する用変数
	private boolean needSystemExit = false;

	// 停止中へジャンプする用のActivityのクラス名
	private String stopActivityName_ = "";

	@Override
	public void onCreate() {
		super.onCreate();

		// Running here, once at creation, means resources already use the chosen locale before any
		// screen loads its strings.
		setBaseDesign();
	}

	public void setBaseDesign() {

		// Only the locale field is assigned below, and only when the stored value equals one of
		// the three design constants; for any other value no branch assigns a locale.
		Configuration config = new Configuration();
		if (getBaseDesign() == AppConstants.DESIGN_WHITE) {
			config.locale = Locale.JAPAN;
		} else if (getBaseDesign() == AppConstants.DESIGN_BLACK) {
			config.locale = Locale.US;
		} else if (getBaseDesign() == AppConstants.DESIGN_GRAY) {
			config.locale = Locale.GERMAN;
		}

		// Passing null display metrics leaves them as they are; after this, getString calls such
		// as those in getSettingEntity resolve against the chosen locale.
		getApplicationContext().getResources().updateConfiguration(config, null);
	}

	public static Activity getNowActivity() {
		return nowActivity_;
	}

	public boolean isNeedSystemExit() {
		return needSystemExit;
	}

	public void setNeedSystemExit(boolean needSystemExit) {
		this.needSystemExit = needSystemExit;
	}

	public void setNowActivity(Activity activity) {
		nowActivity_ = activity;
	}

	public String getStopActivityName() {
		return stopActivityName_;
	}

	public void setStopActivityName(String className) {
		stopActivityName_ = className;
	}

	private List<SettingEntity> settingEntityList = null;

	/**
	 * The list is rebuilt on every call, so it shows current preference values; lists handed out
	 * earlier are not updated.
	 */
	public List<SettingEntity> getSettingEntityList() {
		createSettingEntityList();
		return settingEntityList;
	}

	/**
	 * The order of the add calls fixes the row order; every default is 0 except twittersearchuse,
	 * whose default is 1.
	 */
	public void createSettingEntityList() {
		settingEntityList = new ArrayList<SettingEntity>();

		settingEntityList.add(getSettingEntity(
				R.string.label_firstTab,
				R.string.label_NowPref_Info,
				AppConstants.SETTING_TYPE_LIST, "firsttab",
				Integer.valueOf(0),
				R.array.preferenceList_FirstTab_Label));

		settingEntityList.add(getSettingEntity(
				R.string.label_quakeinfo,
				R.string.label_NowPref_Info,
				AppConstants.SETTING_TYPE_LIST, "QuakeResouce",
				Integer.valueOf(0),
				R.array.list_quake_resource_label));

		settingEntityList.add(getSettingEntity(
				R.string.label_EpCsvSelect,
				R.string.label_NowPref_Info,
				AppConstants.SETTING_TYPE_LIST, "EpCsvSelect",
				Integer.valueOf(0),
				R.array.preferenceList_EpSelect_Label));

		// A text-type row: the Integer default 0 becomes the string "0" through toString, and 0 in
		// place of a value-list resource means the row has no choice list.
		settingEntityList.add(getSettingEntity(
				R.string.label_TrainFilter,
				R.string.label_NowPref_Info,
				AppConstants.SETTING_TYPE_TEXT, "trainFilter_areastatus",
				Integer.valueOf(0),
				0));

		settingEntityList.add(getSettingEntity(
				R.string.label_EpCsvLoadType,
				R.string.label_NowPref_Info,
				AppConstants.SETTING_TYPE_LIST, "EpCsvLoadType",
				Integer.valueOf(0),
				R.array.preferenceList_EpCsv_Label));

		settingEntityList.add(getSettingEntity(
				R.string.label_setting_pulltorefresh,
				R.string.label_NowPref_Info,
				AppConstants.SETTING_TYPE_LIST, "pulltorefreshuse",
				Integer.valueOf(0),
				R.array.preferenceList_use));

		// This default of 1 matches the fallback in isUseTwitterSearch, so an unset preference
		// shows and behaves as enabled in both places.
		settingEntityList.add(getSettingEntity(
				R.string.label_setting_more_search_use_twitter,
				R.string.label_NowPref_Info,
				AppConstants.SETTING_TYPE_LIST, "twittersearchuse",
				Integer.valueOf(1),
				R.array.preferenceList_use));

		settingEntityList.add(getSettingEntity(
				R.string.label_setting_base_design,
				R.string.label_NowPref_Info,
				AppConstants.SETTING_TYPE_LIST, "base_design_color",
				Integer.valueOf(0),
				R.array.base_design_list));
	}

	/**
	 * Returns 0 when the preference has never been stored.
	 */
	public int getBaseDesign() {
		return PreferenceUtils.getPreference(
				getApplicationContext(),
				"base_design_color",
				0);
	}

	public boolean isUsePullToRefresh() {
		boolean isPullToRefresh = false;

		int usePullToRefresh = PreferenceUtils.getPreference(
				getApplicationContext(),
				"pulltorefreshuse",
				0);

		// Only exactly 1 turns the feature on; the default 0 or any other stored number leaves it
		// off.
		if (usePullToRefresh == 1) {
			isPullToRefresh = true;
		}

		return isPullToRefresh;
	}

	public boolean isUseTwitterSearch() {
		boolean isUseTwitter = false;

		int useTwitter = PreferenceUtils.getPreference(
				getApplicationContext(),
				"twittersearchuse",
				1);

		// With no stored value the fallback is 1, so the result is true until the user saves
		// another value.
		if (useTwitter == 1) {
			isUseTwitter = true;
		}

		return isUseTwitter;
	}

	// prefType: 1=チェックボックス, 2=リスト選択, 3=エリア状態設定
	private SettingEntity getSettingEntity(int labelRID, int subValueRID, int prefType, String prefKey, Object defaultValue, int valueListRID) {
		// Stays null if prefType matches none of the three cases, and in that case the null is
		// what gets added to the list.
		SettingEntity entity = null;

		switch (prefType) {
			case AppConstants.SETTING_TYPE_CHECKBOX:
				// The default is parsed from its string form, for example Integer 0 gives "0",
				// which parseBoolean reads as false; checkbox rows get an empty sub-value instead
				// of a resource string.
				entity = new SettingEntity(getString(labelRID),
						"", prefKey, AppConstants.SETTING_TYPE_CHECKBOX,
						PreferenceUtils.getPreference(getApplicationContext(),
								prefKey, Boolean.parseBoolean(defaultValue.toString())),
						valueListRID);
				break;
			case AppConstants.SETTING_TYPE_LIST:
				// Integer.parseInt on the default's string form throws NumberFormatException if
				// the default is not an integer.
				entity = new SettingEntity(getString(labelRID),
						getString(subValueRID), prefKey, AppConstants.SETTING_TYPE_LIST,
						PreferenceUtils.getPreference(getApplicationContext(),
								prefKey, Integer.parseInt(defaultValue.toString())),
						valueListRID);
				break;
			case AppConstants.SETTING_TYPE_TEXT:
				entity = new SettingEntity(getString(labelRID),
						getString(subValueRID), prefKey, AppConstants.SETTING_TYPE_TEXT,
						PreferenceUtils.getPreference(getApplicationContext(),
								prefKey, defaultValue.toString()),
						valueListRID);
				break;
		}

		return entity;
	}

}
