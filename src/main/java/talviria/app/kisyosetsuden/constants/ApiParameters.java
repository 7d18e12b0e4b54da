/*
 * Holds the fixed inputs for the app's network fetches: integer task IDs that label each job, the
 * file names under which fetched pages, CSV files and graph images are saved, the source URLs, and
 * string keys for passing those values around. All values are compile-time constants, so other
 * classes inline them and must be rebuilt when one changes. Entries are grouped by kind, with
 * quake and train pages first, then one set per power-supply region, then web search.
 */
package talviria.app.kisyosetsuden.constants;

/**
 * 各APIに関する定数値を定義するパラメータクラス
 *
 */
public class ApiParameters {
	//APIのタスクID
	public static final int API_TASK_ID_QUAKE_TENKIJP = 101;
	/**
	 * Task IDs fall into ranges: 101-110 for quake and train pages, 200-209 for power CSVs,
	 * 220-229 for power graphs, 250-259 for header images and 300 for search. No two values are
	 * equal, so an ID alone identifies the job.
	 */
	public static final int API_TASK_ID_QUAKE_YAHOO_NEW = 104;
	public static final int API_TASK_ID_QUAKE_YAHOO_LIST = 105;
	public static final int API_TASK_ID_QUAKE_KISHOTYO_NEW = 108;
	public static final int API_TASK_ID_QUAKE_KISHOTYO_LIST = 109;
	public static final int API_TASK_ID_TRAIN = 110;
	/**
	 * For every region the image ID is the CSV ID plus 20; for example, 201 gives 221 and 209
	 * gives 229, so each of a region's two IDs can be found from the other.
	 */
	public static final int API_TASK_ID_EP_TOHOKU_CSV = 201;
	public static final int API_TASK_ID_EP_TOHOKU_IMAGE = 221;
	/**
	 * Header image IDs lie in 250-259 but do not follow the CSV ID by a fixed offset: 201 pairs
	 * with 250, 205 with 252 and 206 with 256.
	 */
	public static final int API_TASK_ID_EP_TOHOKU_IMAGE_HEADER = 250;
	public static final int API_TASK_ID_EP_HOKURIKU_CSV = 202;
	public static final int API_TASK_ID_EP_HOKURIKU_IMAGE = 222;
	public static final int API_TASK_ID_EP_HOKURIKU_HEADER_IMAGE = 251;
	public static final int API_TASK_ID_EP_TOKYO_CSV = 203;
	public static final int API_TASK_ID_EP_TOKYO_IMAGE = 223;
	public static final int API_TASK_ID_EP_TYUBU_CSV = 204;
	public static final int API_TASK_ID_EP_TYUBU_IMAGE = 224;
	public static final int API_TASK_ID_EP_KANSAI_CSV = 205;
	public static final int API_TASK_ID_EP_KANSAI_IMAGE = 225;
	public static final int API_TASK_ID_EP_KANSAI_HEADER_IMAGE = 252;
	public static final int API_TASK_ID_EP_SHIKOKU_CSV = 207;
	public static final int API_TASK_ID_EP_SHIKOKU_IMAGE = 227;
	public static final int API_TASK_ID_EP_TYUGOKU_CSV = 206;
	public static final int API_TASK_ID_EP_TYUGOKU_IMAGE = 226;
	public static final int API_TASK_ID_EP_TYUGOKU_HEADER_IMAGE = 256;
	public static final int API_TASK_ID_EP_KYUSYU_CSV = 208;
	public static final int API_TASK_ID_EP_KYUSYU_IMAGE = 228;
	public static final int API_TASK_ID_EP_KYUSYU_HEADER_IMAGE = 258;
	public static final int API_TASK_ID_EP_OKINAWA_CSV = 209;
	public static final int API_TASK_ID_EP_OKINAWA_IMAGE = 229;
	public static final int API_TASK_ID_EP_OKINAWA_HEADER_IMAGE = 259;
	public static final int API_TASK_ID_EP_HOKKAIDOU_CSV = 200;
	public static final int API_TASK_ID_EP_HOKKAIDOU_IMAGE = 220;

	/**
	 * The search task sits alone in its own hundred, apart from every fetch ID.
	 */
	public static final int API_TASK_ID_GOOGLE_SEARCH = 300;
	
	//保存HTMLファイル名
	public static final String HTML_SAVE_NAME_QUEAK_TENKI       = "quake_tenki.html";
	/**
	 * Each saved page name is distinct, so pages from two sources saved in one folder never clash.
	 */
	public static final String HTML_SAVE_NAME_QUEAK_YAHOO_LIST  = "quake_yahoo_list.html";
	public static final String HTML_SAVE_NAME_QUEAK_YAHOO_NEW   = "quake_yahoo_new.html";
	public static final String HTML_SAVE_NAME_QUEAK_KISYOTYO_NEW   = "quake_kisyotyo_new.html";
	public static final String HTML_SAVE_NAME_QUEAK_KISYOTYO_LIST   = "quake_kisyotyo_list.html";
	public static final String HTML_SAVE_NAME_TRAIN   = "train.html";
	
	//ダウンロードURL
	public static final String DOWNLOAD_URL_QUAKE_TENKI = "http://tenki.jp/earthquake/entries?p=";
	/**
	 * Shared prefix; the list and newest-page URLs below are concatenated from it at compile time,
	 * so changing it moves both.
	 */
	public static final String URL_DEF_YAHOO_QUAKE = "http://typhoon.yahoo.co.jp/";
	/**
	 * Ends with a parameter name and '=', like the first quake URL above, so a value has to be
	 * appended to complete the request.
	 */
	public static final String DOWNLOAD_URL_QUAKE_YAHOO_LIST = URL_DEF_YAHOO_QUAKE + "weather/jp/earthquake/list/?sort=1&key=1&b=";
	public static final String DOWNLOAD_URL_QUAKE_YAHOO_NEW = URL_DEF_YAHOO_QUAKE + "weather/jp/earthquake/index.html";
	public static final String DOWNLOAD_URL_QUAKE_KISYOTYO_NEW = "http://www.jma.go.jp/jp/quake/";
	public static final String DOWNLOAD_URL_QUAKE_KISYOTYO_LIST = "http://www.jma.go.jp/jp/quake/quake_local_index.html";
	public static final String DOWNLOAD_URL_TRAIN = "http://www.tetsudo.com/traffic/";
	
	/**
	 * Ends with '?', so query parameters are appended directly to form a search request.
	 */
	public static final String API_GOOGLE_SEARCH = "https://www.google.co.jp/search?";
	
	
	//各電力のURL（HEADER）
	public static final String EP_URL_TOHOKU = "http://setsuden.tohoku-epco.co.jp/common/demand/";
	/**
	 * The directory-style bases end with '/', so a file name can be appended straight on; the two
	 * _GRAPH entries instead point at a page.
	 */
	public static final String EP_URL_HOKURIKU = "http://www.rikuden.co.jp/denki-yoho/csv/";
	public static final String EP_URL_TOKYO = "http://www.tepco.co.jp/forecast/html/images/";
	public static final String EP_URL_TYUBU = "http://denki-yoho.chuden.jp/denki_yoho_content_data/";
	public static final String EP_URL_TYUBU_GRAPH = "http://denki-yoho.chuden.jp/index.html";
	public static final String EP_URL_KANSAI = "http://www.kepco.co.jp/yamasou/";
	public static final String EP_URL_KANSAI_GRAPH = "http://www.kepco.co.jp/setsuden/graph/index.html";
	public static final String EP_URL_SHIKOKU = "http://www.yonden.co.jp/denkiyoho/";
	public static final String EP_URL_TYUGOKU = "http://www.energia.co.jp/jukyuu/sys/";
	public static final String EP_URL_KYUSYU = "http://www.kyuden.co.jp/power_usages/folder/";
	public static final String EP_URL_OKINAWA = "http://www.okiden.co.jp/denki/";
	public static final String EP_URL_HOKKAIDOU = "http://denkiyoho.hepco.co.jp/data/";
	
	//各電力のCSV名
	public static final String EP_CSV_NAME_TOHOKU = "juyo_tohoku.csv";
	public static final String EP_CSV_NAME_HOKURIKU = "juyo-rikuden.csv";
	public static final String EP_CSV_NAME_TOKYO = "juyo-j.csv";
	public static final String EP_CSV_NAME_TYUBU = "juyo_cepco003.csv";
	public static final String EP_CSV_NAME_KANSAI = "juyo1_kansai.csv";
	public static final String EP_CSV_NAME_TYUGOKU = "juyo-tyugoku.csv";
	/**
	 * Holds the same name as EP_CSV_NAME_TOKYO, so both constants name the same file within any
	 * one folder.
	 */
	public static final String EP_CSV_NAME_TYUGOKU_ORIGIN = "juyo-j.csv";
	public static final String EP_CSV_NAME_SHIKOKU = "juyo_yonden.csv";
	public static final String EP_CSV_NAME_KYUSYU = "electric_power_usage_kyusyu.csv";
	public static final String EP_CSV_NAME_OKINAWA = "juyo_okiden.csv";
	public static final String EP_CSV_NAME_HOKKAIDOU = "juyo_hokkaidou.csv";
	
	//各電力のグラフイメージURL
	public static final String EP_IMAGE_URL_TOHOKU = "http://setsuden.tohoku-epco.co.jp/common/demand/juyo_tohoku.gif";
	/**
	 * The _HEADER entries name a second image for a region, separate from its main graph.
	 */
	public static final String EP_IMAGE_URL_TOHOKU_HEADER = "http://setsuden.tohoku-epco.co.jp/common/demand/hanrei_tohoku.gif";	
	public static final String EP_IMAGE_URL_HOKURIKU_MAIN = "http://www.rikuden.co.jp/denki-yoho/img_graph/graph.png";
	/**
	 * This region's graph is split into a main image and separate _Y and _X images.
	 */
	public static final String EP_IMAGE_URL_HOKURIKU_Y = "http://www.rikuden.co.jp/denki-yoho/img/graph_num01.gif";
	public static final String EP_IMAGE_URL_HOKURIKU_X = "http://www.rikuden.co.jp/denki-yoho/img/graph_num02.gif";	
	public static final String EP_IMAGE_URL_TOKYO = "";
	public static final String EP_IMAGE_URL_TYUBU = "";
	public static final String EP_IMAGE_URL_KANSAI = "http://www.kepco.co.jp/yamasou/graph.png";
	public static final String EP_IMAGE_URL_KANSAI_HEADER = "http://www.kepco.co.jp/energy_supply/supply/denkiyoho/graph-images/wide/current_graph_legend.gif";
	public static final String EP_IMAGE_URL_TYUGOKU = "http://www.energia.co.jp/jukyuu/img/graph.gif";
	public static final String EP_IMAGE_URL_TYUGOKU_HEADER = "http://www.energia.co.jp/jukyuu/img/denki_legend.gif";
	public static final String EP_IMAGE_URL_SHIKOKU = "http://www.yonden.co.jp/denkiyoho/juyo_yonden.png";
	/**
	 * The literal #DATE# token sits inside the file name and has to be replaced with a value
	 * before this URL is fetched.
	 */
	public static final String EP_IMAGE_URL_KYUSYU = "http://www.kyuden.co.jp/power_usages/chart/chart#DATE#.gif";
	public static final String EP_IMAGE_URL_KYUSYU_HEADER = "http://www.kyuden.co.jp/power_usages/images/img_hanrei.gif";
	public static final String EP_IMAGE_URL_OKINAWA = "";
	public static final String EP_IMAGE_URL_HOKKAIDOU = "http://denkiyoho.hepco.co.jp/img/forecast_graph.gif";	
	
	//各電力ののグラフイメージ名
	public static final String EP_IMAGE_NAME_TOHOKU = "graph_tohoku.gif";
	/**
	 * Save names mostly keep the extension of the matching image URL, for example .png for the
	 * Kansai graph and .gif for its header.
	 */
	public static final String EP_IMAGE_NAME_TOHOKU_HEADER = "graph_tohoku_header.gif";	
	public static final String EP_IMAGE_NAME_HOKURIKU = "graph_hokuriku.png";
	public static final String EP_IMAGE_NAME_HOKURIKU_HEADER = "graph_hokuriku_header.png";
	public static final String EP_IMAGE_NAME_TOKYO = "graph_tokyo.gif";
	public static final String EP_IMAGE_NAME_TYUBU = "graph_tyubu.gif";
	public static final String EP_IMAGE_NAME_KANSAI = "graph_kansai.png";
	public static final String EP_IMAGE_NAME_KANSAI_HEADER = "graph_kansai_header.gif";
	public static final String EP_IMAGE_NAME_TYUGOKU = "graph_tyugoku.gif";
	public static final String EP_IMAGE_NAME_TYUGOKU_HEADER = "graph_tyugoku_header.gif";
	public static final String EP_IMAGE_NAME_SHIKOKU = "graph_shikoku.png";
	public static final String EP_IMAGE_NAME_KYUSYU = "graph_kyusyu.gif";
	public static final String EP_IMAGE_NAME_KYUSYU_HEADER = "graph_kyusyu_header.gif";
	public static final String EP_IMAGE_NAME_OKINAWA = "graph_okinawa.png";
	public static final String EP_IMAGE_NAME_HOKKAIDOU = "graph_hokkaido.gif";	

	// キー
	public static final String KYE_URL = "url";
	/**
	 * These keys carry a download's url, rename target and save path; their values differ from one
	 * another, so all three can share one Bundle or map.
	 */
	public static final String KYE_RENAME = "rename";
	public static final String KYE_SAVE_PATH = "save_path";
	
	/**
	 * These keys carry the search word and two numeric search settings.
	 */
	public static final String KEY_SEARCH_WORD = "search_word";
	public static final String KEY_GOOGLE_SEARCH_NUM = "search_num";
	public static final String KEY_GOOGLE_START_NUM = "start_num";
}
