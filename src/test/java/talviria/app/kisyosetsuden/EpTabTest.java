/*
 * Drives the power tab of MainTabActivity under Robolectric against pages served locally through
 * AppTestSupport.serveTestSites. openTab writes one CSV per task 200–209 and two graph images for
 * the area at index 1, starts the activity, and switches to the tab. The tests then check the row
 * texts, percentages and bar widths, reloading with the hourly read type, leaving out an area
 * whose CSV is missing, the single-area graph or toast, and the tap and long-press actions.
 * Loading is asynchronous, so every step waits through waitNewList or waitUntil before it asserts.
 */
package talviria.app.kisyosetsuden;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import talviria.app.kisyosetsuden.activity.MainTabActivity;
import talviria.app.kisyosetsuden.activity.SearchPagerActivity;
import talviria.app.kisyosetsuden.activity.WebViewActivity;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 電力タブ：10社のCSV一覧、1社のグラフ、公式サイト・長押しメニュー
 */
@RunWith(RobolectricTestRunner.class)
public class EpTabTest {

    /**
     * Root of the served sites, recreated for each test. Deleting a CSV under it makes that area's
     * fetch fail.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // 各社（タスク200〜209）のCSVの置き場所
    private static final String[] CSV = {"denkiyoho.hepco.co.jp/data/juyo_hokkaidou.csv",
            "setsuden.tohoku-epco.co.jp/common/demand/juyo_tohoku.csv", "www.rikuden.co.jp/denki-yoho/csv/juyo-rikuden.csv",
            "www.tepco.co.jp/forecast/html/images/juyo-j.csv", "denki-yoho.chuden.jp/denki_yoho_content_data/juyo_cepco003.csv",
            "www.kepco.co.jp/yamasou/juyo1_kansai.csv", "www.energia.co.jp/jukyuu/sys/juyo-j.csv",
            "www.yonden.co.jp/denkiyoho/juyo_yonden.csv", "www.kyuden.co.jp/power_usages/csv/electric_power_usage#.csv",
            "www.okiden.co.jp/denki/juyo_okiden.csv"};
    // 供給力・5分値・1時間値（使用率が整数ちょうどにならない値。95〜100%と区切りちょうどは避ける）
    private static final int[] MAX = {451, 1301, 503, 5003, 2503, 2801, 1103, 557, 1511, 151};
    /**
     * The 13:55 five-minute value for each area; the 13:50 row is written as this minus 5. For
     * example, index 5 gives 2886*100/2801 = 103.03, truncated to 103, which lights all six bars.
     */
    private static final int[] FIVE = {203, 820, 400, 4303, 2303, 2886, 640, 429, 1400, 100};
    /**
     * The 13:00 hourly value. For example, index 8 gives 1255*100/1511 = 83.05, truncated to 83,
     * so the bars at 50, 70 and 80 are lit and the last one is (83-80)*5dp wide.
     */
    private static final int[] HOUR = {300, 716, 300, 4053, 2203, 2017, 541, 400, 1255, 90};
    // 北陸（202）のCSVは1行目に時刻がない（不明の行）
    private static final int BROKEN = 2;
    // バーの各区間の区切り（100%を超えた分は6本目）
    private static final int[] BAR_TH = {50, 70, 80, 90, 95, 100};
    /**
     * The view ids in the same order as BAR_TH, so k indexes both arrays.
     */
    private static final int[] BAR_ID = {R.id.listrow_ep_chart_50, R.id.listrow_ep_chart_70, R.id.listrow_ep_chart_80,
            R.id.listrow_ep_chart_90, R.id.Tv_ItemEp_Chart_95, R.id.listrow_ep_chart_101};
    // 1x1 の GIF
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can pause and resume the activity between menu actions.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity activity;
    private ListView list;

    @Test
    public void allAreasListedWith5minOrHourlyValues() throws Exception {
        openTab();
        // The label array has an extra first entry, so row i matches label i+1.
        String[] names = app.getResources().getStringArray(R.array.preferenceList_EpSelect_Label);
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i + 1], text(row, R.id.listrow_ep_tv_place));
            // Row 2 is the area whose CSV first line has no time. Only the date and trailing space
            // reach the update field, and the other three fields show 不明.
            if (i == BROKEN) {
                assertEquals("更新：2016/7/1 ", text(row, R.id.listrow_ep_tv_datetime));
                assertEquals("不明", text(row, R.id.listrow_ep_tv_now_per));
                assertEquals("不明", text(row, R.id.listrow_ep_tv_count));
                assertEquals("不明", text(row, R.id.listrow_ep_tv_now_limit));
            } else {
                // 九州（208）は常に1時間値
                assertRow(row, i, i == 8 ? HOUR[i] : FIVE[i]);
            }
        }
        // 不明の行は灰色（別の行のビューを再利用しても色が残らない）
        ListAdapter adapter = list.getAdapter();
        // The view of row 5, which shows numbers, is passed as convertView for the unknown row, so
        // any colour it carried would show here.
        View reused = adapter.getView(BROKEN, adapter.getView(5, null, list), list);
        assertEquals(0xFF4D4D4D, ((TextView) reused.findViewById(R.id.listrow_ep_tv_now_per)).getCurrentTextColor());

        // 1時間値に切り替えてメニューからリロード（北海道・四国・沖縄は常に5分値）
        PreferenceUtils.updatePreference(app, "EpCsvLoadType", 1);
        AppTestSupport.menu(activity, R.id.app_menu_reload);
        // The old adapter is passed so the wait ends only when the reload has built a new one.
        waitNewList(adapter);
        for (int i = 0; i < 10; i++) {
            if (i != BROKEN) {
                // Indexes 0, 7 and 9 are tasks 200, 207 and 209, which keep five-minute values, as
                // in ConvertEpDataTest's expectations.
                boolean five = i == 0 || i == 7 || i == 9;
                assertRow(list.getAdapter().getView(i, null, list), i, five ? FIVE[i] : HOUR[i]);
            }
        }
    }

    /** 1社のCSVが取れない（ページがない）ときは、その社を除いた9社を順に出す */
    @Test
    public void areaWhoseCsvFailsIsLeftOut() throws Exception {
        openTab();
        // The assertTrue confirms that openTab wrote the file for task 203 before it is removed.
        assertTrue(new File(tmp.getRoot(), CSV[3]).delete());
        ListAdapter adapter = list.getAdapter();
        AppTestSupport.menu(activity, R.id.app_menu_reload);
        waitNewList(adapter);
        List<String> names = new ArrayList<String>(Arrays.asList(app.getResources().getStringArray(R.array.preferenceList_EpSelect_Label)));
        // Label 4 belongs to index 3, the area whose CSV was deleted.
        names.remove(4);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(text(list.getAdapter().getView(i, null, list), R.id.listrow_ep_tv_place));
        }
        // Dropping the first label leaves the nine remaining areas in their original order.
        assertEquals(names.subList(1, 10), shown);
    }

    @Test
    public void oneAreaShowsItsGraphOrToast() throws Exception {
        openTab();
        // 表示地域の枠 → 東北電力：グラフと凡例
        ListAdapter adapter = list.getAdapter();
        // Clicking the filter frame opens the selection menu. Entry 2 is the label of area index
        // 1, the area whose graph images openTab wrote.
        activity.findViewById(R.id.fragment_maintab_3_frame_filter).performClick();
        AppTestSupport.pickMenu(activity, "表示情報選択", 2);
        waitNewList(adapter);
        final ImageView graph = (ImageView) activity.findViewById(R.id.fragment_maintab_3_iv_graph_common);
        final ImageView legend = (ImageView) activity.findViewById(R.id.fragment_maintab_3_iv_graph_tohoku_header);
        // The images load asynchronously, so the test polls until both views hold a bitmap.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasBitmap(graph) && hasBitmap(legend);
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_maintab_3_frame_graph).getVisibility());
        assertEquals(View.VISIBLE, legend.getVisibility());
        // The chosen entry index is stored as EpCsvSelect, which then limits the list to one row.
        assertEquals(2, PreferenceUtils.getPreference(app, "EpCsvSelect", 0));
        assertEquals("東北電力", ((TextView) activity.findViewById(R.id.fragment_maintab_3_tv_filter)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertRow(list.getAdapter().getView(0, null, list), 1, FIVE[1]);

        // アプリメニュー「表示」→ 東京電力：グラフは未対応
        adapter = list.getAdapter();
        AppTestSupport.menu(activity, R.id.app_menu_resource_select);
        // Entry 4 selects area index 3, which has no graph. The toast is shown, and the graph
        // frame is hidden, not just left empty.
        AppTestSupport.pickMenu(activity, "表示情報選択", 4);
        waitNewList(adapter);
        assertTrue(ShadowToast.showedToast("東京電力のグラフは未対応です。"));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_maintab_3_frame_graph).getVisibility());
        assertEquals(4, PreferenceUtils.getPreference(app, "EpCsvSelect", 0));
        assertEquals(1, list.getAdapter().getCount());
        assertRow(list.getAdapter().getView(0, null, list), 3, FIVE[3]);
    }

    @Test
    public void tapOpensPublicSiteAndLongPressMenu() throws Exception {
        openTab();
        String url = "http://www.kepco.co.jp/energy_supply/supply/denkiyoho/";
        // Row 5's inner frame receives both the click and the long press; the later actions open
        // the menu on this same view.
        View kansai = list.getAdapter().getView(5, null, list).findViewById(R.id.listrow_ep_frame_inner);

        kansai.performClick();
        // The tap starts WebViewActivity with the area label as its title and the area's public
        // page as its url.
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("関西電力", web.getStringExtra("title_string"));
        assertEquals(url, web.getStringExtra("data_url"));

        // 長押し：更に検索
        controller.pause().resume();
        // After the pause and resume above, the long press opens the 機能選択 menu. Entry 0 starts the
        // search screen with an empty first word and the area label as the second word.
        kansai.performLongClick();
        AppTestSupport.pickMenu(activity, "機能選択", 0);
        Intent search = nextStarted();
        assertEquals(SearchPagerActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("", search.getStringExtra("search_word_1"));
        assertEquals("関西電力", search.getStringExtra("search_word_2"));

        // 長押し：標準ブラウザ
        controller.pause().resume();
        kansai.performLongClick();
        AppTestSupport.pickMenu(activity, "機能選択", 1);
        // Entry 1 hands the same url to an external viewer through ACTION_VIEW.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // 長押し：URLをコピー
        kansai.performLongClick();
        // Entry 2 copies the url. The clipboard is written asynchronously, so the test waits until
        // a clip exists before reading it.
        AppTestSupport.pickMenu(activity, "機能選択", 2);
        final ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cm.hasPrimaryClip();
            }
        });
        assertEquals(url, AppTestSupport.clipText());
        assertTrue(ShadowToast.showedToast("URLをクリップボードへコピーしました"));

        // 指での長押し：メニューだけが開く
        AppTestSupport.assertHoldShowsMenuOnly(activity, list.getChildAt(0).findViewById(R.id.listrow_ep_frame_inner));
    }

    // 10社のCSV（1つのひな形に各社の5分値の見出し・未来の時間の形を入れる）と東北のグラフを置き、全エリア・5分値で電力タブを開く
    private void openTab() throws Exception {
        File root = AppTestSupport.serveTestSites(tmp.getRoot());
        // Today's date replaces '#' in the one CSV path that contains it, so that file name
        // carries the current date.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int i = 0; i < 10; i++) {
            int task = 200 + i;
            // The same per-task five-minute labels as in ConvertEpDataTest, so each company's
            // header is recognised.
            String mark = task == 204 ? "６分間隔値" : task == 207 ? "6分間隔値" : task == 205 ? "瞬間値" : task == 209 ? "5分間値" : "５分間隔値";
            // Tasks 204 and 207 leave the 14:00 hourly fields empty; the others use zeros. Both
            // forms end the hourly values at 13:00.
            String next = task == 204 || task == 207 ? ",9,," : "0,9,0,";
            // The hourly row holds HOUR with 1 as its forecast and percentage fields; only the
            // actual value and the supply are read in these tests.
            String csv = (i == BROKEN ? "2016/7/1 UPDATE" : "2016/7/1 13:55 UPDATE") + "\nピーク時供給力(万kW),時間帯\n"
                    + MAX[i] + ",13:00-14:00\nDATE,TIME,当日実績(万kW),予測値(万kW),使用率(%),供給力(万kW)\n"
                    + "2016/7/1,13:00," + HOUR[i] + ",1,1," + MAX[i] + "\n2016/7/1,14:00," + next + MAX[i] + "\n"
                    + "DATE,TIME,当日実績(" + mark + ")(万kW)\n2016/7/1,13:50," + (FIVE[i] - 5) + "\n"
                    + "2016/7/1,13:55," + FIVE[i] + "\n2016/7/1,14:00,\n";
            // Written in MS932, the same encoding ConvertEpDataTest uses for the CSV files it
            // parses.
            AppTestSupport.writePage(root, CSV[i].replace("#", today), csv, "MS932");
        }
        for (String gif : new String[] {"juyo_tohoku.gif", "hanrei_tohoku.gif"}) {
            File f = new File(root, "setsuden.tohoku-epco.co.jp/common/demand/" + gif);
            Files.write(f.toPath(), GIF);
        }
        controller = AppTestSupport.startMainTab();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.fragment_maintab_3_lv);
        // Opening the tab starts the first load. Passing null to waitNewList waits for any adapter
        // at all.
        activity.findViewById(R.id.maintab_footer_frame_3).performClick();
        waitNewList(null);
    }

    // 行の表示：地域・更新時刻・使用率・現在/最大・残り・使用率に応じたバー
    private void assertRow(View row, int i, int now) {
        // Integer division truncates like the parser's percentage. For example, index 5 in hourly
        // mode gives 2017*100/2801 = 72.
        int per = now * 100 / MAX[i];
        assertEquals(app.getResources().getStringArray(R.array.preferenceList_EpSelect_Label)[i + 1],
                text(row, R.id.listrow_ep_tv_place));
        // Index 9 is task 209, whose expected update text has no trailing space.
        assertEquals(i == 9 ? "更新：2016/7/1 13:55" : "更新：2016/7/1 13:55 ", text(row, R.id.listrow_ep_tv_datetime));
        assertEquals(per + " %", text(row, R.id.listrow_ep_tv_now_per));
        assertEquals(now + " / " + MAX[i] + " 万kW", text(row, R.id.listrow_ep_tv_count));
        assertEquals("残：" + (MAX[i] - now) + " 万kW", text(row, R.id.listrow_ep_tv_now_limit));
        int last = -1;
        for (int k = 0; k < BAR_TH.length; k++) {
            // The first five bars are lit from their threshold upward, but the sixth only above
            // 100, so exactly 100% lights five bars.
            boolean on = k < 5 ? per >= BAR_TH[k] : per > 100;
            assertEquals(on ? View.VISIBLE : View.INVISIBLE, row.findViewById(BAR_ID[k]).getVisibility());
            // Records the highest lit bar, because only that bar has a partial width. Lower bars
            // are just checked as visible.
            last = on ? k : last;
        }
        if (last >= 0) {
            // 最後の区間の幅は（使用率−区切り）×5dp
            float density = app.getResources().getDisplayMetrics().density;
            // For 72% the last lit bar is the one at 70, so its width is (72-70)*5dp = 10dp
            // converted to pixels and rounded.
            assertEquals(Math.round((per - BAR_TH[last]) * 5 * density), row.findViewById(BAR_ID[last]).getLayoutParams().width);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean hasBitmap(ImageView iv) {
        // A drawable is not enough: it must be a BitmapDrawable with a real bitmap, which appears
        // only after the image has loaded.
        return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null;
    }

    // 一覧のアダプタが作り直されるまで待つ
    private void waitNewList(final ListAdapter old) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares identity with the old adapter, so a reload counts only when it sets a
                // new adapter.
                return list.getAdapter() != null && list.getAdapter() != old;
            }
        });
    }

    private Intent nextStarted() throws Exception {
        // Polls until Robolectric has an activity start queued, then takes that intent through
        // AppTestSupport.started.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent intent = AppTestSupport.started();
        assertNotNull(intent);
        return intent;
    }
}
