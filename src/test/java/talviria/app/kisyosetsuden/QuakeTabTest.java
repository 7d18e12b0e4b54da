/*
 * Robolectric tests drive the quake tab of MainTabActivity against list pages kept under a
 * temporary folder by AppTestSupport.serveTestSites, and read the results back as row text from
 * the tab's ListViews. Tests write or delete pages under the returned folder before or between
 * loads, which fixes exactly what the app reads on the next download, scroll or refresh. lists()
 * must run after the activity has started, because it waits for the ViewPager to hold its three
 * pages. The tenki() and yahoo() builders make list pages whose rows rows() predicts, using the
 * TENKI_ROW and YAHOO_ROW prefixes.
 */
package talviria.app.kisyosetsuden;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import talviria.app.kisyosetsuden.activity.MainTabActivity;
import talviria.app.kisyosetsuden.activity.SearchPagerActivity;
import talviria.app.kisyosetsuden.activity.WebViewActivity;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogMenuCenter;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogYesNo;
import talviria.app.kisyosetsuden.activity.fragment.QuakeFilterDialog;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 地震タブ（MainTabFragment1）：3つの情報源の一覧、追加読み込み、再読み込み、フィルタ、詳細、長押しの機能
 */
@RunWith(RobolectricTestRunner.class)
public class QuakeTabTest {

    /**
     * A fresh folder for each test, so pages one test writes or deletes cannot reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 3つの情報源の行（日付、震度の色の「震度 M」、場所）。設定 QuakeResouce が最初のページを選ぶ */
    @Test
    public void threeSourcesListRowsAndSettingPicksFirstPage() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        // Stored before the activity starts, so the pager must open on its third page, index 2.
        PreferenceUtils.updatePreference(RuntimeEnvironment.getApplication(), "QuakeResouce", 2);
        MainTabActivity a = AppTestSupport.startMainTab().get();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.fragment_maintab1_vp)).getCurrentItem());

        // The lists come back in page order (tenki, Yahoo, JMA) whatever page is current, so p
        // indexes rows and colors the same way.
        ListView[] lv = lists(a);
        String[][] rows = {TENKI_ROWS, {"2016/07/01 (金)  13:55 震度４ Ｍ４.５ 福島県沖", "2016/06/30 (木)  09:05 震度３ Ｍ３.８ 茨城県南部",
                        "2016/06/29 (水)  22:10 震度５強 Ｍ５.１ 熊本県熊本地方"},
                {"１日１３時５５分 震度４ Ｍ４.５ 福島県沖", "３０日０９時０５分 震度３ ３.８ 茨城県南部",
                        "２９日２２時１０分 震度５強 ５.１ 熊本県熊本地方"}};
        // 震度4、3、5弱（tenki）／5強の色
        int[][] colors = {{0xFF51B24C, 0xFF74A9D6, 0xFF06613C}, {0xFF51B24C, 0xFF74A9D6, 0xFFE49B0F},
                {0xFF51B24C, 0xFF74A9D6, 0xFFE49B0F}};
        for (int p = 0; p < 3; p++) {
            // Loading is asynchronous, so each page is given time to reach its three rows before
            // its text is compared.
            AppTestSupport.waitRows(lv[p], 3);
            assertEquals(Arrays.asList(rows[p]), AppTestSupport.rowTexts(lv[p]));
            for (int i = 0; i < 3; i++) {
                // Each row view is built fresh with getView(i, null, ...), so all three rows are
                // checked even if not laid out. On the tenki page, row 2 (震度５弱) expects the first
                // color of its column; on the other pages the same row is 震度５強 and expects the
                // other color.
                TextView level = (TextView) lv[p].getAdapter().getView(i, null, lv[p]).findViewById(R.id.listrow_quake_tv_level);
                assertEquals(colors[p][i], level.getCurrentTextColor());
            }
        }
    }

    /** 一覧の終わり近くまでスクロールすると次のページ（tenki ?p=、Yahoo &b=）を読み、行を後ろに足す */
    @Test
    public void scrollingNearEndAppendsNextPage() throws Exception {
        // Page 1 holds 20 of 25 entries and ?p=2 holds entries 21 to 25, so a single load
        // triggered by scrolling must bring the list to exactly 25.
        File sites = AppTestSupport.serveTestSites(tmp.getRoot());
        AppTestSupport.writePage(sites, TENKI_1, tenki("1～20件(全25件)", 1, 20), "UTF-8");
        AppTestSupport.writePage(sites, "tenki.jp/earthquake/entries?p=2", tenki("21～25件(全25件)", 21, 25), "UTF-8");
        // Yahoo：最新1件＋一覧（見出しと、最新と重なる先頭の1件を除く）50件。2ページ目は2件
        AppTestSupport.writePage(sites, YAHOO_LIST + "1", yahoo(0, 50), "UTF-8");
        // The Yahoo second page sits at offset b=101 and holds only entries 51 and 52.
        AppTestSupport.writePage(sites, YAHOO_LIST + "101", yahoo(51, 52), "UTF-8");
        MainTabActivity a = AppTestSupport.startMainTab().get();
        ListView[] lv = lists(a);

        AppTestSupport.waitRows(lv[0], 20);
        // Selecting row 10 of 20 is near enough to the end to start the ?p=2 download.
        lv[0].setSelection(10);
        AppTestSupport.waitRows(lv[0], 25);
        // Rows 地点1 to 地点25 in order: page 2 is appended after page 1, not placed in front of it
        // and not replacing it.
        assertEquals(rows(TENKI_ROW, 1, 25), AppTestSupport.rowTexts(lv[0]));

        ((ViewGroup) a.findViewById(R.id.fragment_maintab1_frame_track)).getChildAt(1).performClick();
        // 51 rows: the latest entry plus list entries 1 to 50. Entry 0 is dropped as the one that
        // overlaps the latest.
        AppTestSupport.waitRows(lv[1], 51);
        lv[1].setSelection(1);
        // 2ページ目（最新なし）は一覧の先頭の行も残す
        AppTestSupport.waitRows(lv[1], 53);
        // subList(1, 53) skips the latest row. The rest must read 地点1 to 地点52, so entry 51, the
        // first row of page 2, is kept.
        assertEquals(rows(YAHOO_ROW, 1, 52), AppTestSupport.rowTexts(lv[1]).subList(1, 53));
    }

    /** 読み込みの失敗（ページがない）：次のスクロールで同じページを読み直す（tenki・Yahoo）。引っ張って更新のスピナーは止まる */
    @Test
    public void failedDownloadLoadsSamePageAgainAndStopsSpinner() throws Exception {
        File sites = AppTestSupport.serveTestSites(tmp.getRoot());
        // Turns pull-to-refresh on so the JMA page can be refreshed by pulling at the end of the
        // test.
        PreferenceUtils.updatePreference(RuntimeEnvironment.getApplication(), "pulltorefreshuse", 1);
        // Only first pages exist at the start. The second pages are written after one failed
        // attempt each.
        AppTestSupport.writePage(sites, TENKI_1, tenki("1～20件(全25件)", 1, 20), "UTF-8");
        AppTestSupport.writePage(sites, YAHOO_LIST + "1", yahoo(0, 50), "UTF-8");
        MainTabActivity a = AppTestSupport.startMainTab().get();
        ListView[] lv = lists(a);
        ViewGroup track = (ViewGroup) a.findViewById(R.id.fragment_maintab1_frame_track);

        AppTestSupport.waitRows(lv[0], 20);
        // Starts the ?p=2 download, which fails because that page does not exist yet. loaded()
        // waits for the loading view to close after the failure.
        lv[0].setSelection(10);
        loaded(a);
        AppTestSupport.writePage(sites, "tenki.jp/earthquake/entries?p=2", tenki("21～25件(全25件)", 21, 25), "UTF-8");
        lv[0].setSelection(9);
        // Reaching 25 shows that the next scroll asked for p=2 again. The failed page was neither
        // skipped nor treated as loaded.
        AppTestSupport.waitRows(lv[0], 25);

        track.getChildAt(1).performClick();
        AppTestSupport.waitRows(lv[1], 51);
        lv[1].setSelection(1);
        loaded(a);
        AppTestSupport.writePage(sites, YAHOO_LIST + "101", yahoo(51, 52), "UTF-8");
        // The same selection again must retry b=101 and take the list from 51 to 53 rows.
        lv[1].setSelection(1);
        AppTestSupport.waitRows(lv[1], 53);

        // 気象庁の一覧がない
        track.getChildAt(2).performClick();
        // The delete must succeed, or the refresh would not fail and the case would not be
        // covered.
        assertTrue(new File(sites, "www.jma.go.jp/jp/quake/quake_local_index.html").delete());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) lv[2].getParent();
        pullDown(swipe);
        loaded(a);
        // After the failed refresh the spinner must be off.
        assertFalse(swipe.isRefreshing());
    }

    /** 再読み込み：メニューの再読み込み・末尾・先頭、設定 pulltorefreshuse=1 の引っ張って更新 */
    @Test
    public void menuReloadBottomTopAndPullToRefresh() throws Exception {
        File sites = AppTestSupport.serveTestSites(tmp.getRoot());
        PreferenceUtils.updatePreference(RuntimeEnvironment.getApplication(), "pulltorefreshuse", 1);
        MainTabActivity a = AppTestSupport.startMainTab().get();
        ListView lv = lists(a)[0];
        // The default served pages give three rows before anything is rewritten.
        AppTestSupport.waitRows(lv, 3);

        AppTestSupport.writePage(sites, TENKI_1, tenki("1～20件(全20件)", 1, 20), "UTF-8");
        // The reload must pick up the rewritten page: 20 rows (全20件) in place of the three.
        AppTestSupport.menu(a, R.id.app_menu_reload);
        AppTestSupport.waitRows(lv, 20);
        assertEquals(rows(TENKI_ROW, 1, 20), AppTestSupport.rowTexts(lv));
        AppTestSupport.menu(a, R.id.app_menu_scroll_bottom);
        // With 20 rows, scroll-to-bottom must leave the last index, 19, visible; scroll-to-top
        // then brings index 0 back.
        assertEquals(19, lv.getLastVisiblePosition());
        AppTestSupport.menu(a, R.id.app_menu_scroll_top);
        assertEquals(0, lv.getFirstVisiblePosition());

        // A page with the single entry 地点30, so the pulled refresh must replace the list with that
        // one row rather than append to it.
        AppTestSupport.writePage(sites, TENKI_1, tenki("1～1件(全1件)", 30, 30), "UTF-8");
        pullDown((SwipeRefreshLayout) lv.getParent());
        AppTestSupport.waitRows(lv, 1);
        assertEquals(rows(TENKI_ROW, 30, 30), AppTestSupport.rowTexts(lv));
    }

    /** フィルタ：メニュー→フィルタで場所・震度・Mを同じ/以上/以下で選んで OK、外れる行を隠して帯を出す。帯→はいで解除 */
    @Test
    public void filterHidesRowsAndBannerClearsIt() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        MainTabActivity a = AppTestSupport.startMainTab().get();
        ListView lv = lists(a)[0];
        AppTestSupport.waitRows(lv, 3);
        // The filter banner is two levels above the list, in the page that holds it.
        View banner = ((View) lv.getParent().getParent()).findViewById(R.id.page_quake_frame_filter);
        // 場所、震度（行番号、0:同じ 1:以上 2:以下）、M（行番号、条件）、表示される行
        Object[][] filters = {{"県", 3, 1, -1, 0, "100"}, {null, 3, 2, 2, 2, "010"}, {null, -1, 0, 2, 1, "110"},
                {null, 4, 0, -1, 0, "001"}, {null, -1, 0, 3, 0, "100"}};
        // Each tuple is applied on top of the previous one; filter() and pick() clear a condition
        // for a null place or row -1. For {"県", 3, 1, -1, 0, "100"} the test types 県, picks level
        // row 3 with 以上 and no M condition. Only 福島県沖 (震度４) stays: 茨城県南部 contains 県 but fails the
        // level condition, and the third row's place is 未確認.
        for (Object[] f : filters) {
            filter(a, (String) f[0], (Integer) f[1], (Integer) f[2], (Integer) f[3], (Integer) f[4]);
            String[] shown = new String[3];
            for (int i = 0; i < 3; i++) {
                // Hidden rows keep their positions but read as empty text, so mask "010" expects
                // {"", second row, ""}.
                shown[i] = ((String) f[5]).charAt(i) == '1' ? TENKI_ROWS[i] : "";
            }
            assertEquals(Arrays.asList(shown), AppTestSupport.rowTexts(lv));
            assertEquals(View.VISIBLE, banner.getVisibility());
            // The banner shows the same fixed text for every one of the five conditions.
            assertEquals("フィルタ設定中", ((TextView) banner.findViewById(R.id.page_quake_tv_filter_val)).getText().toString());
            // 開き直して何も触らずに OK：条件はそのまま
            AppTestSupport.menu(a, R.id.app_menu_resource_select);
            // Pressing OK untouched after reopening must keep the rows, so the dialog must open
            // preset to the active filter.
            AppTestSupport.shown(a, QuakeFilterDialog.class).getDialog().findViewById(R.id.quake_filter_dialog_btn_ok).performClick();
            AppTestSupport.idle();
            assertEquals(Arrays.asList(shown), AppTestSupport.rowTexts(lv));
        }

        banner.performClick();
        // Tapping the banner asks yes/no; yes must bring back all three rows and hide the banner.
        AppTestSupport.shown(a, CommonDialogYesNo.class).getDialog().findViewById(R.id.common_yesnodialog_tv_yes).performClick();
        AppTestSupport.idle();
        assertEquals(Arrays.asList(TENKI_ROWS), AppTestSupport.rowTexts(lv));
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** 行のタップで行の URL の WebViewActivity。長押しの「機能選択」8項目：検索、地図、URL・情報のコピー、LINE、Twitter、Facebook、メール */
    @Test
    public void tapAndLongPressRow() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        ActivityController<MainTabActivity> controller = AppTestSupport.startMainTab();
        MainTabActivity a = controller.get();
        ListView lv = lists(a)[0];
        AppTestSupport.waitRows(lv, 3);
        String url = "http://tenki.jp/earthquake/detail-1.html";
        // Share text for the first tenki row. Most menu entries send it followed by the row URL.
        String msg = "福島県沖で地震。最大震度４ M４.５\n\n";

        AppTestSupport.clickRow(lv, 0, R.id.listrow_quake_row_inframe);
        Intent web = AppTestSupport.started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // WebViewActivity gets an empty title_string and the row's detail URL as data_url.
        assertEquals(Arrays.asList("", url), Arrays.asList(web.getStringExtra("title_string"), web.getStringExtra("data_url")));
        controller.pause().resume();

        longPress(a, lv, 0);
        Intent search = AppTestSupport.started();
        assertEquals(SearchPagerActivity.class.getName(), search.getComponent().getClassName());
        // Entry 0 searches with 地震 and the row's place as the two words.
        assertEquals("地震", search.getStringExtra("search_word_1"));
        assertEquals("福島県沖", search.getStringExtra("search_word_2"));
        longPress(a, lv, 1);
        // Entry 1 opens a geo query for the place, compared after decoding.
        assertEquals("geo:0,0?q=福島県沖", startedUri());
        longPress(a, lv, 2);
        assertEquals(url, AppTestSupport.clipText());
        longPress(a, lv, 3);
        // Entry 2 copies the URL alone; entry 3 copies the share text followed by the URL.
        assertEquals(msg + url, AppTestSupport.clipText());
        longPress(a, lv, 4);
        assertEquals("line://msg/text/" + msg + url, startedUri());
        longPress(a, lv, 5);
        // The LINE and Twitter entries put the share text and URL into the URI.
        assertEquals("https://twitter.com/intent/tweet?text=" + msg + url, startedUri());
        longPress(a, lv, 6);
        assertEquals(msg, AppTestSupport.clipText());
        // The Facebook entry does two things: it copies the share text to the clipboard and opens
        // the sharer with only the URL.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + url, startedUri());
        longPress(a, lv, 7);
        Intent mail = AppTestSupport.started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The mail subject is the share text's first sentence, without the intensity and
        // magnitude.
        assertEquals("福島県沖で地震", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(msg + url, mail.getStringExtra(Intent.EXTRA_TEXT));

        // 指での長押し：メニューだけが開く
        controller.pause().resume();
        AppTestSupport.assertHoldShowsMenuOnly(a, lv.getChildAt(0).findViewById(R.id.listrow_quake_row_inframe));
    }

    // 地震タブの3ページの一覧（ページの左端の位置の順）
    private static ListView[] lists(MainTabActivity a) throws Exception {
        final ViewPager pager = (ViewPager) a.findViewById(R.id.fragment_maintab1_vp);
        // The pager adds its three pages as children as it builds them; idle then runs pending
        // main-thread work before positions are read.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getChildCount() == 3;
            }
        });
        AppTestSupport.idle();
        View[] pages = {pager.getChildAt(0), pager.getChildAt(1), pager.getChildAt(2)};
        // Child order need not follow page order, so pages are sorted by left edge. Lefts 0, w and
        // 2w map to tenki, Yahoo and JMA.
        Arrays.sort(pages, new Comparator<View>() {
            @Override
            public int compare(View v1, View v2) {
                return v1.getLeft() - v2.getLeft();
            }
        });
        ListView[] result = new ListView[3];
        for (int i = 0; i < 3; i++) {
            result[i] = (ListView) pages[i].findViewById(R.id.page_quake_lv);
        }
        return result;
    }

    /**
     * Expected rows for the default served tenki page; the third row shows 未確認 for both magnitude
     * and place.
     */
    private static final String[] TENKI_ROWS = {"2016/07/01 (金)  13:55 震度４ M４.５ 福島県沖",
            "2016/06/30 (木)  09:05 震度３ M３.８ 茨城県南部", "2016/06/29 (水)  22:10 震度５弱 未確認 未確認"};
    /**
     * Writing to this path replaces the tenki first page that every fresh load and reload reads.
     */
    private static final String TENKI_1 = "tenki.jp/earthquake/entries?p=1";
    /**
     * Ends at the b= offset; callers append 1 for the first page and 101 for the second.
     */
    private static final String YAHOO_LIST = "typhoon.yahoo.co.jp/weather/jp/earthquake/list/index.html?sort=1&key=1&b=";

    // tenki.jp の一覧ページ（地点from～地点to、件数表示 count）
    private static String tenki(String count, int from, int to) {
        // A count paragraph, then a quake_list table in which entry i links to detail-i.html and
        // carries 2016年6月1日 10時00分頃, 地点i, M3.0 and intensity 1. tenki("1～20件(全25件)", 1, 20) gives
        // entries detail-1 to detail-20.
        StringBuilder sb = new StringBuilder("<p class=\"count\">" + count + "</p>\n<table id=\"quake_list\">\n");
        for (int i = from; i <= to; i++) {
            sb.append("<td width=\"30%\"><a href=\"http://tenki.jp/earthquake/detail-").append(i).append(".html\">\n")
                    .append("<a href=\"http://tenki.jp/earthquake/detail-").append(i).append(".html\">2016年6月1日 10時00分頃</a></td>\n")
                    .append("<td>地点").append(i).append("</td>\n<td>M3.0</td>\n<td class=\"sindo_index_level_1\">1</td>\n");
        }
        return sb.append("</table>\n").toString();
    }

    /**
     * What a generated tenki entry shows; rows() appends the number. 10:00 comes from 10時00分頃, 震度１
     * from the level cell and M３.０ from M3.0.
     */
    private static final String TENKI_ROW = "2016/06/01 (水)  10:00 震度１ M３.０ 地点";
    /**
     * A generated Yahoo entry shows full-width Ｍ４.０ and 震度２, taken from its 4.0 and 2 cells.
     */
    private static final String YAHOO_ROW = "2016/06/01 (水)  10:00 震度２ Ｍ４.０ 地点";

    // 生成したページの行の表示
    private static List<String> rows(String row, int from, int to) {
        // rows("P", 2, 4) gives P2, P3, P4; when from is greater than to, the list is empty.
        List<String> result = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            result.add(row + i);
        }
        return result;
    }

    // Yahoo の一覧ページ（120件中、見出し行と地点from～地点to）
    private static String yahoo(int from, int to) {
        // The 履歴 markers wrap the list. The total and the th header row come before the entries,
        // so yahoo(51, 52) holds a header and two entries linking 51.html and 52.html.
        StringBuilder sb = new StringBuilder("<!---履歴--->\n<div class=\"etqk_traffic yjSt\"><p class=\"lft\">120件中</p></div>\n"
                + "<tr><th valign=middle>発生時刻</th></tr>\n");
        for (int i = from; i <= to; i++) {
            sb.append("<tr><td valign=middle>\n<a href=\"weather/jp/earthquake/").append(i)
                    .append(".html\">2016年6月1日 10時00分ごろ</a></td>\n<td></td>\n<td>地点").append(i)
                    .append("</td>\n<td>4.0</td>\n<td>2</td>\n");
        }
        return sb.append("<!---/履歴--->\n").toString();
    }

    // 読み込み（開始済み）の表示が消えるまで待つ
    private static void loaded(final MainTabActivity a) throws Exception {
        // Pending main-thread work runs first; the wait then holds until the main activity's
        // loading view is GONE.
        AppTestSupport.idle();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.activity_maintab_loading_normal).getVisibility() == View.GONE;
            }
        });
    }

    // 下へ引っ張って離す。スピナーの動きの終わりに部品が呼ぶリスナーは、描画しない Robolectric では来ないので呼ぶ
    private static void pullDown(SwipeRefreshLayout v) throws Exception {
        // All events share one timestamp and the center x. A down at y=10, nine moves in 50-pixel
        // steps to 450 and an up at 450 must leave the layout refreshing.
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 450; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 450, 0));
        assertTrue(v.isRefreshing());
        AppTestSupport.pullToRefresh(v);
    }

    // メニュー→フィルタで条件を選んで OK（場所の null、震度・M の -1 は使わない）
    private static void filter(MainTabActivity a, String place, int level, int levelOpt, int magni, int magniOpt) throws Exception {
        // On this tab, this menu item opens QuakeFilterDialog.
        AppTestSupport.menu(a, R.id.app_menu_resource_select);
        Dialog d = AppTestSupport.shown(a, QuakeFilterDialog.class).getDialog();
        // The place check toggles the place input. It is clicked only when the wanted state
        // differs from the input's visibility, so a null place with a visible input costs one
        // click to hide it.
        if ((place != null) != (d.findViewById(R.id.quake_filter_dialog_frame_place_input).getVisibility() == View.VISIBLE)) {
            d.findViewById(R.id.quake_filter_dialog_frame_place_check).performClick();
        }
        if (place != null) {
            ((EditText) d.findViewById(R.id.quake_filter_dialog_et_place)).setText(place);
        }
        pick(d, R.id.quake_filter_dialog_frame_level_check, R.id.quake_filter_dialog_lv_level_value,
                R.id.quake_filter_dialog_lv_level_option, level, levelOpt);
        pick(d, R.id.quake_filter_dialog_frame_magni_check, R.id.quake_filter_dialog_lv_magni_value,
                R.id.quake_filter_dialog_lv_magni_option, magni, magniOpt);
        // OK applies the conditions; idle lets the list update before the caller reads rows.
        d.findViewById(R.id.quake_filter_dialog_btn_ok).performClick();
        AppTestSupport.idle();
    }

    // チェックを合わせて（開いたときは設定中の条件にチェックが入っている）値と条件の行を選ぶ
    private static void pick(Dialog d, int check, int values, int options, int value, int option) {
        // The visibility of the value list's parent shows whether the condition is on. -1 wants it
        // off and any index wants it on; the check is clicked only on a mismatch.
        if ((value >= 0) != (((View) d.findViewById(values).getParent()).getVisibility() == View.VISIBLE)) {
            d.findViewById(check).performClick();
        }
        if (value >= 0) {
            // The value row is chosen first, then the condition row (0 same, 1 at least, 2 at
            // most), each through its outframe view.
            AppTestSupport.clickRow((ListView) d.findViewById(values), value, R.id.listrow_train_filter_outframe);
            AppTestSupport.clickRow((ListView) d.findViewById(options), option, R.id.listrow_train_filter_outframe);
        }
    }

    // 地震の行を長押しして「機能選択」の項目を選ぶ
    private static void longPress(MainTabActivity a, ListView lv, int entry) throws Exception {
        // Always row 0, built fresh from the adapter, so only the entry index changes. The menu
        // must list 8 items before pickMenu chooses one.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.listrow_quake_row_inframe).performLongClick();
        CommonDialogMenuCenter menu = AppTestSupport.shown(a, CommonDialogMenuCenter.class);
        ListView items = (ListView) menu.getDialog().findViewById(R.id.common_menudialog_center_lv_menu);
        assertEquals(8, items.getAdapter().getCount());
        AppTestSupport.pickMenu(a, null, entry);
    }

    // 送ったインテントの URI（デコード）
    private static String startedUri() {
        // Decoding removes percent escapes, so expected URIs can be written with the raw Japanese
        // text and URL.
        return Uri.decode(AppTestSupport.started().getDataString());
    }
}
