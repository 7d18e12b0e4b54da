/*
 * Tests the weather tab (tab 2), which loads the chosen site into a WebView and names the choice
 * in a title label. The shadow WebView records loaded URLs and back and reload calls, and the
 * progress bar is driven by calling the WebChromeClient directly. The second test saves the
 * current page into a "my weather" slot preference, then checks that both the tab's site list and
 * the bookmark screen read that slot.
 */
package talviria.app.kisyosetsuden;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import talviria.app.kisyosetsuden.activity.BookMarkActivity;
import talviria.app.kisyosetsuden.activity.MainTabActivity;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogYesNo;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 天気タブ（タブ2）：表示サイトの選択、戻る、引っ張って更新、URLの保存先（マイ天気１～３）
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsChosenSiteGoesBackAndReloads() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        // Stored before the screen starts so row 0 (My weather 1) loads this URL first.
        PreferenceUtils.updatePreference(RuntimeEnvironment.getApplication(), "WeatherResource", "http://tenki.jp/forecast/");
        // A value of 1 turns pull-to-refresh on; it is set to 0 later to show the setting is read
        // at pull time.
        PreferenceUtils.updatePreference(RuntimeEnvironment.getApplication(), "pulltorefreshuse", 1);
        MainTabActivity activity = openWeatherTab();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.fragment_maintab_2_webview));

        // 最初は一覧の0番（マイ天気１＝保存したURL）
        assertEquals("http://tenki.jp/forecast/", web.getLastLoadedUrl());
        assertEquals("マイ天気１", title(activity));

        // 読み込みの進み具合をプログレスバーが表示し、完了で隠れる
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.fragment_maintab_2_progress);
        // Progress 40 shows the bar at 40; progress 100 then hides it.
        web.getWebChromeClient().onProgressChanged(null, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // 切替から「気象庁 天気予報」（一覧の6番目）を選ぶ
        chooseSite(activity, 5);
        assertEquals("http://www.jma.go.jp/jp/yoho/", web.getLastLoadedUrl());
        assertEquals("気象庁 天気予報", title(activity));

        // 戻る：WebViewの履歴があればそちらを戻り、終了確認は出ない
        web.setCanGoBack(true);
        activity.onBackPressed();
        AppTestSupport.idle();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(AppTestSupport.dialog(activity, CommonDialogYesNo.class));
        // Without history the goBack count stays 1 and the exit confirmation appears instead; it
        // is dismissed so it does not stay open.
        web.setCanGoBack(false);
        activity.onBackPressed();
        AppTestSupport.idle();
        assertEquals(1, web.getGoBackInvocations());
        AppTestSupport.dialog(activity, CommonDialogYesNo.class).dismiss();

        // 引っ張って更新（設定オン）で再読み込み、オフでは読み込まない
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.fragment_maintab_2_swipe_refresh);
        AppTestSupport.pullToRefresh(swipe);
        assertEquals(1, web.getReloadInvocations());
        // Changed without restarting: the setting is read on each pull, so the reload count stays
        // at 1.
        PreferenceUtils.updatePreference(RuntimeEnvironment.getApplication(), "pulltorefreshuse", 0);
        AppTestSupport.pullToRefresh(swipe);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void saveButtonStoresCurrentUrlInSlot() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        MainTabActivity activity = openWeatherTab();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.fragment_maintab_2_webview));
        // The page loaded from row 4 is what the save button stores below.
        chooseSite(activity, 4); // tenki.jp

        // URL保存 → 保存先「マイ天気２」
        View save = activity.findViewById(R.id.fragment_maintab_2_btn_save_url);
        assertEquals("URL保存", ((TextView) save.findViewById(R.id.pressble_text_button_tv_title)).getText().toString());
        save.findViewById(R.id.pressble_text_button_frame).performClick();
        // Index 1 in the slot menu is My weather 2, stored under "WeatherResource2".
        AppTestSupport.pickMenu(activity, "保存先選択", 1);
        assertEquals("現在のページを マイ天気２ に登録しました。", ShadowToast.getTextOfLatestToast());
        assertEquals("http://tenki.jp/", PreferenceUtils.getPreference(RuntimeEnvironment.getApplication(), "WeatherResource2", ""));

        // タブ2の一覧のマイ天気２が保存したURLを開く
        chooseSite(activity, 5);
        chooseSite(activity, 1);
        assertEquals("http://tenki.jp/", web.getLastLoadedUrl());
        assertEquals("マイ天気２", title(activity));

        // リンク集でもマイ天気２の行が保存したURLになる
        BookMarkActivity bookmarks = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        AppTestSupport.idle();
        ListView lv = (ListView) bookmarks.findViewById(R.id.fragment_maintab_bookmark_lv);
        // Row 1 of the bookmark list is My weather 2 and shows the saved URL.
        assertEquals("マイ天気２ http://tenki.jp/", AppTestSupport.rowTexts(lv).get(1));
    }

    /**
     * Starts the main screen and switches to tab 2 through its footer frame, idling so the tab's
     * first load runs.
     */
    private static MainTabActivity openWeatherTab() {
        MainTabActivity activity = AppTestSupport.startMainTab().get();
        activity.findViewById(R.id.maintab_footer_frame_2).performClick();
        AppTestSupport.idle();
        return activity;
    }

    private static String title(MainTabActivity activity) {
        return ((TextView) activity.findViewById(R.id.fragment_maintab_2_tv_resource_title)).getText().toString();
    }

    /**
     * Opens the site selector and picks the given row of the "display site selection" menu.
     */
    private static void chooseSite(MainTabActivity activity, int row) throws Exception {
        activity.findViewById(R.id.fragment_maintab_2_frame_selector).performClick();
        AppTestSupport.pickMenu(activity, "表示サイト選択", row);
    }
}
