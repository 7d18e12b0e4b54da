/*
 * Tests the train-status tab (tab 4) against the stub page's three rows. The stored "area-status"
 * filter decides which rows load, the filter dialog rewrites it and reloads the list, and tap and
 * long press open a browser, a search, an external view or a clipboard copy. Each test first calls
 * openTrainTab, which writes the filter, starts the main screen, switches to tab 4 and waits for
 * the expected row count. It also sets the controller, activity and list fields that the helpers
 * below read.
 */
package talviria.app.kisyosetsuden;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import talviria.app.kisyosetsuden.activity.fragment.TrainFilterDialog;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 運行情報タブ（タブ4）：一覧、エリア・状況フィルタ、タップと長押し
 * テストページ www.tetsudo.com/traffic/ は 関東（JR山手線 ○ 平常運転、東急東横線 △ 遅延・運転見合わせ（リンク2つ））、
 * 関西（阪急京都線 △ 遅延）の3行
 */
@RunWith(RobolectricTestRunner.class)
public class TrainTabTest {

    /**
     * Holds the filter as "area index-status index", e.g. "3-0" for Kanto with every status.
     */
    private static final String KEY = "trainFilter_areastatus";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so tests can pause and resume the activity after a started screen, before the next
     * action.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity activity;
    private ListView listView;

    @Test
    public void trainTabListsRowsOfStoredFilter() throws Exception {
        // 設定「3-0」= 関東 - 全て：関西の行は出ない
        openTrainTab("3-0", 2);
        assertEquals("関東 - 全て", filterText());
        // The ○ row uses the normal colors for status, line and info; the △ row uses the problem
        // colors.
        assertRow(0, "関東", "○", "JR山手線", "平常運転", R.color.color_train_line_normal, R.color.color_train_info_normal);
        assertRow(1, "関東", "△", "東急東横線", "遅延・運転見合わせ", R.color.color_train_line_problem, R.color.color_train_info_problem);
    }

    @Test
    public void filterDialogStoresChoiceAndReloads() throws Exception {
        // "0-0" means all areas and all statuses, so all three rows load.
        openTrainTab("0-0", 3);
        assertEquals("全て表示", filterText());

        // フィルタ枠から：状況「問題有のみ」を選んで OK → ○ の JR山手線 が消える
        activity.findViewById(R.id.fragment_maintab_trainframe_filter).performClick();
        Dialog dialog = AppTestSupport.shown(activity, TrainFilterDialog.class).getDialog();
        // Status row 1 is "problems only"; OK stores it and reloads, dropping the ○ row and
        // leaving 2.
        AppTestSupport.clickRow((ListView) dialog.findViewById(R.id.train_filter_dialog_lv_status), 1, R.id.listrow_train_filter_outframe);
        AppTestSupport.idle();
        dialog.findViewById(R.id.train_filter_dialog_tv_ok).performClick();
        AppTestSupport.waitRows(listView, 2);
        assertEquals("東急東横線", rowText(0, R.id.listrow_train_tv_line));
        assertEquals("阪急京都線", rowText(1, R.id.listrow_train_tv_line));
        assertEquals("全エリア - 問題有のみ", filterText());
        assertEquals("0-1", pref());

        // アプリメニュー → フィルタ：エリア「関西」を選んでキャンセル → 設定は変わらない
        AppTestSupport.menu(activity, R.id.app_menu_resource_select);
        dialog = AppTestSupport.shown(activity, TrainFilterDialog.class).getDialog();
        AppTestSupport.clickRow((ListView) dialog.findViewById(R.id.train_filter_dialog_lv_area), 5, R.id.listrow_train_filter_outframe);
        AppTestSupport.idle();
        dialog.findViewById(R.id.train_filter_dialog_tv_cancel).performClick();
        AppTestSupport.idle();
        assertEquals("0-1", pref());
        assertEquals("全エリア - 問題有のみ", filterText());
    }

    @Test
    public void tapOpensUrlAndLongPressMenuActs() throws Exception {
        openTrainTab("0-0", 3);
        String url1 = "http://www.tetsudo.com/traffic/line1/";

        // タップ：アプリ内ブラウザで行のURLを開く
        row(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // activities started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url1, intent.getStringExtra("data_url"));
        controller.pause().resume();

        // 長押し「情報を更に検索」：○ の行は路線名で検索
        longPressMenu(0, 0);
        assertSearch("JR山手線");
        controller.pause().resume();

        // △ の行は情報（リンクの文字を「・」でつないだもの）を路線名に使う：「・」を含むのでまず路線選択（2つ目を選ぶ）
        longPressMenu(1, 0);
        AppTestSupport.pickMenu(activity, null, 1);
        assertSearch("運転見合わせ");

        // 「OS標準ブラウザで開く」
        longPressMenu(0, 1);
        // The external browser launch is checked as ACTION_VIEW with the row's URL as its data.
        intent = AppTestSupport.started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url1, intent.getDataString());

        // 「URLをコピー」
        longPressMenu(0, 2);
        assertEquals(url1, AppTestSupport.clipText());
        assertEquals("URLをクリップボードへコピーしました", ShadowToast.getTextOfLatestToast());

        // 指での長押し：メニューだけが開く
        controller.pause().resume();
        // A touch hold must open only the function menu, without also running the tap action.
        AppTestSupport.assertHoldShowsMenuOnly(activity, row(0));
    }

    // 設定を書いてからタブ4を開き、一覧の行数がそろうまで待つ
    private void openTrainTab(String areaStatus, int rows) throws Exception {
        // The filter must be stored before startMainTab so the tab uses it on its first load.
        AppTestSupport.serveTestSites(tmp.getRoot());
        PreferenceUtils.updatePreference(RuntimeEnvironment.getApplication(), KEY, areaStatus);
        controller = AppTestSupport.startMainTab();
        activity = controller.get();
        activity.findViewById(R.id.maintab_footer_frame_4).performClick();
        listView = (ListView) activity.findViewById(R.id.fragment_maintab_train_lv);
        AppTestSupport.waitRows(listView, rows);
    }

    private String pref() {
        return PreferenceUtils.getPreference(RuntimeEnvironment.getApplication(), KEY, "");
    }

    private String filterText() {
        return ((TextView) activity.findViewById(R.id.fragment_maintab_train_tv_filter)).getText().toString();
    }

    // 画面に並んでいる行
    private View row(int position) {
        // Idles first so pending layout has created the list children; getChildAt counts only rows
        // on screen, so positions are on-screen indices.
        AppTestSupport.idle();
        return listView.getChildAt(position).findViewById(R.id.listrow_train_inframe);
    }

    private String rowText(int position, int id) {
        // Trims before comparing, so surrounding whitespace in the row text is ignored.
        return ((TextView) row(position).findViewById(id)).getText().toString().trim();
    }

    private void assertRow(int position, String area, String status, String line, String info, int lineColor, int infoColor) {
        View r = row(position);
        assertEquals(area, rowText(position, R.id.listrow_train_tv_aria));
        assertEquals(status, rowText(position, R.id.listrow_train_tv_status));
        assertEquals(line, rowText(position, R.id.listrow_train_tv_line));
        assertEquals(info, rowText(position, R.id.listrow_train_tv_info));
        // The status and line texts share lineColor; the info text is checked against its own
        // color.
        int color = activity.getResources().getColor(lineColor);
        assertEquals(color, ((TextView) r.findViewById(R.id.listrow_train_tv_status)).getCurrentTextColor());
        assertEquals(color, ((TextView) r.findViewById(R.id.listrow_train_tv_line)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(infoColor),
                ((TextView) r.findViewById(R.id.listrow_train_tv_info)).getCurrentTextColor());
    }

    // 長押しして「機能選択」メニューの項目を選ぶ
    private void longPressMenu(int position, int item) throws Exception {
        row(position).performLongClick();
        AppTestSupport.pickMenu(activity, null, item);
    }

    private void assertSearch(String line) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchPagerActivity.class.getName(), intent.getComponent().getClassName());
        // Every search launched from this tab is expected to carry "遅延" as the first word and the
        // line name as the second.
        assertEquals("遅延", intent.getStringExtra("search_word_1"));
        assertEquals(line, intent.getStringExtra("search_word_2"));
    }
}
