/*
 * Collects app-wide fixed values: cache size and timeout, logging flags, int codes for tabs, data
 * sources, power data types and design colours, selection states, Intent extra keys, defaults,
 * setting-list row types and SharedPreferences keys. Every field except TAB_MAX is public static
 * final, so callers inline the constants. TAB_MAX is a plain static field that can change at run
 * time. Codes from different groups overlap; for example, MAINTAB_1 and QUAKE_RESOURCE_TENKI are
 * both 0.
 */
package talviria.app.kisyosetsuden.constants;

/**
 * 気象節電情報アプリの各種定数値などの固定値を定義するコンスタントクラス
 *
 */
public class AppConstants {
	
	/*************************************
	 * コンスタント定数値
	 *************************************/
	public static final int MAX_CACHE_SIZE = 1024 * 1024;   //1メガキャッシュ

	/*************************************
	 * 共通関係の定数値
	 *************************************/
	public static final Boolean isHttpLogOutput = true;       //Http関係ログ出力するかのフラグ
	/**
	 * A boxed Boolean like the flag above; when tested in a condition it unboxes to a plain
	 * boolean, and being final it cannot be toggled at run time.
	 */
	public static final Boolean NEED_STRICT_MODE = false;  //ストリクトモードの表示・非表示のフラグ
	/**
	 * Not final, so any class may reassign it and every reader sees the change; its value 4
	 * matches the four MAINTAB_ indices 0-3.
	 */
	public static int TAB_MAX = 4;  //メインタブ最大数
	/**
	 * 15 * 1000 = 15000 milliseconds, which is 15 seconds.
	 */
	public static final int TIMEOUT_MS = 15 * 1000;         //タイムアウト時間
	public static final String TAG = "Mylog";            //Log用のタグ
	/**
	 * Generic callback results use 1 for OK and -1 for cancel, the same values as
	 * TrainFilterCallBack's SELECT_OK and SELECT_CANCEL.
	 */
	public static final int CALLBACK_OK = 1;                 //汎用コールアックリザルトOK
	public static final int CALLBACK_CANCEL  = -1;           //汎用コールアックリザルトキャンセル
	
	
	/*************************************
	 * メインタブ
	 *************************************/
	public static final int MAINTAB_1       = 0;
	/**
	 * Tab indices are zero-based: MAINTAB_1 is 0 and MAINTAB_4 is 3.
	 */
	public static final int MAINTAB_2       = 1;
	public static final int MAINTAB_3       = 2;
	public static final int MAINTAB_4       = 3;
	

	/*************************************
	 * 地震タブ関係の定数値
	 *************************************/
	//データ取得元
	public static final int QUAKE_RESOURCE_TENKI = 0;
	/**
	 * Quake data sources are numbered 0 to 2, and power data types below are 0 and 1.
	 */
	public static final int QUAKE_RESOURCE_YAHOO = 1;
	public static final int QUAKE_RESOURCE_KISYOTYO = 2;
	
	
	/*************************************
	 * 電力タブ関係の定数値
	 *************************************/
	//電力データタイプ
	public static final int EP_GET_TYPE_5min = 0;
	public static final int EP_GET_TYPE_1hour = 1;

	
	/*************************************
	 * 管理クリアタブ関係の定数値
	 *************************************/
	//基準デザインカラー
	public static final int DESIGN_WHITE = 0;
	/**
	 * Design colour codes 0-2 reuse the same small integers as other groups, so a value alone does
	 * not show which group it belongs to.
	 */
	public static final int DESIGN_BLACK = 1;
	public static final int DESIGN_GRAY = 2;
		
	/*************************************
	 * 選択状態
	 *************************************/
	public static final int SELECTED_YES = 1; //選択状態YES
	/**
	 * SELECTED_NO and SELECTED_ZERO share 0 and cannot be told apart by value; within this group,
	 * SELECTED_NONE at -1 is the only not-set marker.
	 */
	public static final int SELECTED_NO = 0; //選択状態NO
	public static final int SELECTED_ZERO = 0; //選択状態０
	public static final int SELECTED_NONE = -1; //選択状態未設定

	
	/*************************************
	 * Intentキー関係
	 *************************************/
	//インテントキー系
	public static final String INTENT_DATA_STRING = "data_string";
	/**
	 * Every Intent key value here is distinct, so extras put into one Intent never overwrite each
	 * other. Some values differ from their constant names; for example, INTENT_TEXT_LINE_COUNT is
	 * "line_count" and INTENT_CURRENT_TAB is "currentTabNo". Readers and writers must therefore
	 * use the constant rather than retype the string.
	 */
	public static final String INTENT_TITLE_STRING = "title_string";
	public static final String INTENT_MESSAGE_STRING = "message_string";
	public static final String INTENT_DATA_CODE = "data_code";
	public static final String INTENT_MENU_TITLES  = "menu_titles";
	public static final String INTENT_MENU_NOTICE  = "menu_notice";
	public static final String INTENT_MENU_ICONS   = "menu_icons";
	public static final String INTENT_SELECTED_AREA   = "selected_area";
	public static final String INTENT_MENU_COLORS   = "menu_colors";
	public static final String INTENT_HELP_DETAILS   = "help_details";
	public static final String INTENT_HELP_TITLES   = "help_titles";
	public static final String INTENT_DISP_ROW   = "disp_row";
	public static final String INTENT_SELECTED_STATUS   = "selected_status";
	public static final String INTENT_TEXT_LINE_COUNT   = "line_count";
	public static final String INTENT_IS_OPENED_MORE  = "is_opened_more";
	public static final String INTENT_MAX_TEXT_SIZE  = "max_text_size";
	public static final String INTENT_DATA_PLACE  = "data_place";
	public static final String INTENT_SELECTED_ROW  = "selected_row";
	/**
	 * The quake filter keys come in pairs, a value key and an option key each for level and magni,
	 * plus a place key further down.
	 */
	public static final String INTENT_FILTER_LEVEL_VAL = "quake_filter_level_val";
	public static final String INTENT_FILTER_MAGNI_VAL = "quake_filter_magni_val";
	public static final String INTENT_DATA_KEY  = "data_key";
	public static final String INTENT_FILTER_LEVEL_OPTION  = "quake_filter_level_option";
	public static final String INTENT_FILTER_MAGNI_OPTION  = "quake_filter_magni_option";
	public static final String INTENT_NEED_UPDATE  = "need_update";
	public static final String INTENT_NEED_BACKBTN  = "need_backbtn";
	public static final String INTENT_FILTER_PLACE  = "quake_filter_place";
	public static final String INTENT_FILTER_TITLE_STRING   = "filter_title";
	public static final String INTENT_CURRENT_TAB = "currentTabNo";
	public static final String INTENT_POSITION = "position";
	public static final String INTENT_EDIT_MODE = "edit_mode";
	public static final String INTENT_SELECT_DATAS = "select_datas";
	public static final String INTENT_NEED_DELETE = "need_delete";
	public static final String INTENT_DATA_TYPE = "data_type";
	public static final String INTENT_DATA_FROM_SCENE = "data_from_scene";
	public static final String INTENT_DATA_URL = "data_url";
	public static final String INTENT_SEARCH_WORD_1 = "search_word_1";
	public static final String INTENT_SEARCH_WORD_2 = "search_word_2";
	public static final String INTENT_NOTICE_TEXT = "notice_text";
	public static final String INTENT_INTEREST_TYPE = "interest_type";
	
	
	/*************************************
	 * 各画面デフォルト値
	 *************************************/
	//基準・設定画面のデフォルト値
	public static final int WEB_SEARCH_NUM_DEF = 40; //WEB検索時のデフォルト値
	

	/*************************************
	 * 基準・設定画面一覧用Adapter
	 *************************************/
	//設定基準画面のリスト項目タイプ
	public final static int SETTING_TYPE_CHECKBOX = 1;
	/**
	 * Setting-list row types start at 1, so 0 matches none of them.
	 */
	public final static int SETTING_TYPE_LIST = 2;
	public final static int SETTING_TYPE_TEXT = 3;
	
	/*************************************
	 * Preferenceキー
	 *************************************/
	//基準・設定画面
	public static final String APP_PREF_NAME = "sample_project";                                  //Preference名
	//基準設定画面
	public static final String PREF_KEY_INIT_LOAD_TYPE = "iniloadType";                          //データ初期読み込み方法
	/**
	 * These keys live in the preference file named by APP_PREF_NAME. Renaming a key or that file
	 * name leaves values saved earlier unread, so lookups return their supplied defaults instead.
	 */
	public static final String PREF_KEY_TAB_SELECT_LOAD = "tabSelectLoad";                       //タブ切り替え時の更新読み込みするかどうか
	public static final String PREF_KEY_FAST_SCROLL = "fastScroll";                              //クイックスクロール使用可否
	public static final String PREF_KEY_USE_PULL_TO_REFRESH = "pulltorefreshuse";                //テータ更新ボタン使用可否
	public static final String PREF_KEY_USE_TWITTER_SEARCH = "twittersearchuse";                 //twitter使用可否
	public static final String PREF_KEY_BASE_DESIGN= "base_design_color";                        //ベースデザインカラー
	/**
	 * Key spellings mix case and style, such as "Key_DataSavePath" and "fullscreen". Lookups are
	 * case-sensitive, so each key string must match exactly.
	 */
	public static final String PREF_KEY_DATA_SAVE_PATH= "Key_DataSavePath";                      //各データ保存フォルダパス
	public static final String PREF_KEY_FIRST_TAB = "firsttab";                                       //起動タブ
	//地震タブ
	public static final String PREF_KEY_QUAKE_RESOURCE          = "QuakeResouce";                   //地震データソース
	//天気タブ
	public static final String PREF_KEY_WEATHER_RESOURCE1       = "WeatherResource";                //天気データソース１
	/**
	 * The first weather source key has no numeric suffix, unlike the keys for sources 2 and 3.
	 */
	public static final String PREF_KEY_WEATHER_RESOURCE2       = "WeatherResource2";               //天気データソース２
	public static final String PREF_KEY_WEATHER_RESOURCE3       = "WeatherResource3";               //天気データソース３
	//列車タブ
	public static final String PREF_KEY_TRAIN_FILTER_AREA_STATUS      = "trainFilter_areastatus";   //列車運行エリアステータス
	//電力タブ
	public static final String PREF_KEY_EP_CSV_SELECT                 = "EpCsvSelect";              //電力CSVデータアリア選択
	/**
	 * These power-tab keys hold the area selection, a load type and two display or download flags.
	 */
	public static final String PREF_KEY_EP_CSV_LOADTYPE               = "EpCsvLoadType";
	public static final String PREF_KEY_EP_IMAGE_DOWNLOAD             = "EpImageDownLoad";          // 静止画をDL するかどうかのフラグ
	public static final String PREF_KEY_EP_LIST_GAGE_DISP             = "EpListGageDisp";           // リスト内の最新値表示にゲージを表示するかのフラグ
	//その他
	public static final String PREF_KEY_FULL_SCREEN                   = "fullscreen";               //アプリ全画面表示フラグ

	//管理・クリアタブ
	public static final String PREF_KEY_APP_FOLDER_REMAKE             = "AppFolderRemake";           //アプリフォルダリメイク
	/**
	 * These keys cover the management tab's folder and cache actions and the default update
	 * interval.
	 */
	public static final String PREF_KEY_CACHE_CLEAR                   = "CacheClear";               //キャッシュクリア
	public static final String PREF_KEY_UPDATE_SPINNER_DEFVAL         = "UpdateSpinnerDefVal";    //更新間隔デフォルト値
	
	
}
