/*
 * Robolectric tests for the bookmark list and the in-app browser. setUp clears cached preferences
 * so each test can write its own values through PreferenceUtils. The tests check the list's order,
 * the three actions in the action menu, how the WebView handles links, pull-to-refresh reloading
 * and back handling. They also check that one list or page and one header remain after recreation.
 */
package talviria.app.kisyosetsuden;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import talviria.app.kisyosetsuden.activity.BookMarkActivity;
import talviria.app.kisyosetsuden.activity.WebViewActivity;
import talviria.app.kisyosetsuden.activity.fragment.BookMarkFragment;
import talviria.app.kisyosetsuden.activity.fragment.WebViewFragment;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * リンク集（BookMarkActivity）とアプリ内ブラウザ（WebViewActivity）
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkTest {

    /**
     * SLOT3 is both the value saved in the third slot and the URL the actions must produce.
     */
    private static final String SLOT3 = "http://www.jma.go.jp/jp/typh/";

    @Before
    public void setUp() throws Exception {
        // Without this reset, PreferenceUtils could keep preferences cached from a previous test's
        // application.
        AppTestSupport.resetPreferences();
    }

    @Test
    public void listsSlotsFirstAndOpensOrCopiesLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The three WeatherResource keys fill the three saved slots shown first in the list.
        PreferenceUtils.updatePreference(app, "WeatherResource", "http://tenki.jp/");
        PreferenceUtils.updatePreference(app, "WeatherResource2", "http://www.jma.go.jp/jp/yoho/");
        PreferenceUtils.updatePreference(app, "WeatherResource3", SLOT3);
        BookMarkActivity activity = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        AppTestSupport.idle();
        assertEquals("リンク集", header(activity));

        // 保存した3件のあとにリソースの一覧（4件目から）
        ListView lv = (ListView) activity.findViewById(R.id.fragment_maintab_bookmark_lv);
        List<String> rows = AppTestSupport.rowTexts(lv);
        // Twenty rows are the three saved slots plus seventeen resource entries at indices 3 to
        // 19.
        assertEquals(20, rows.size());
        assertEquals("マイ天気１ http://tenki.jp/", rows.get(0));
        assertEquals("マイ天気２ http://www.jma.go.jp/jp/yoho/", rows.get(1));
        assertEquals("マイ天気３ " + SLOT3, rows.get(2));
        assertEquals("Yahoo!天気・災害 http://weather.mobile.yahoo.co.jp/p/weather/top", rows.get(3));
        assertEquals("沖縄電力 でんき予報 http://www.okiden.co.jp/denki/", rows.get(19));

        // 標準ブラウザで開く
        tapRow(activity, lv, 2, 0);
        // Action 0 opens the row in the default browser. The flag check fits a launch from an
        // application context.
        Intent view = AppTestSupport.started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(SLOT3), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // アプリ内ブラウザで開く
        tapRow(activity, lv, 2, 1);
        // Action 1 opens the in-app browser, passing the row title and URL as extras.
        Intent inApp = AppTestSupport.started();
        assertEquals(WebViewActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("マイ天気３", inApp.getStringExtra("title_string"));
        assertEquals(SLOT3, inApp.getStringExtra("data_url"));

        // リンクをコピー
        tapRow(activity, lv, 2, 2);
        // Action 2 copies the URL and shows a confirmation toast.
        assertEquals(SLOT3, AppTestSupport.clipText());
        assertEquals("URLをクリップボードへコピ−しました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserOpensUrlReloadsAndGoesBackThenCloses() throws Exception {
        // A value of 1 turns pull-to-refresh on, so the swipe layout gets a refresh listener.
        PreferenceUtils.updatePreference(RuntimeEnvironment.getApplication(), "pulltorefreshuse", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("title_string", "気象庁 台風情報");
        intent.putExtra("data_url", SLOT3);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        AppTestSupport.idle();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.fragment_webview_webview));
        assertEquals(SLOT3, web.getLastLoadedUrl());
        assertEquals("気象庁 台風情報", header(activity));

        // ページ内のリンク：http(s)はこのWebViewで開き、それ以外のスキームは何もしない
        WebView view = (WebView) activity.findViewById(R.id.fragment_webview_webview);
        // Both calls return true, so the WebView itself handles the link. Only the http URL loads,
        // and the tel link leaves the last loaded URL unchanged.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.jma.go.jp/jp/quake/"));
        assertEquals("http://www.jma.go.jp/jp/quake/", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:0120000000"));
        assertEquals("http://www.jma.go.jp/jp/quake/", web.getLastLoadedUrl());

        // 引っ張って更新（設定オン）で再読み込み
        AppTestSupport.pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.fragment_webview_swipe_refresh));
        // Calling the listener directly triggers exactly one WebView reload.
        assertEquals(1, web.getReloadInvocations());

        // 戻る：履歴があれば戻り、なければ閉じる
        web.setCanGoBack(true);
        // With a history on the shadow, back goes one page back and leaves the activity open.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // 作り直し（回転など）ても一覧（ブラウザはページ）とヘッダーは1つずつ。起動した画面が結果なしで戻っても落ちない
    @Test
    public void recreateKeepsOneListAndReturnWithoutResultIsSafe() throws Exception {
        // The helper recreates the activity and checks that one list and one header remain.
        BookMarkActivity activity = AppTestSupport.recreate(Robolectric.buildActivity(BookMarkActivity.class).setup(), BookMarkFragment.class);
        assertEquals(20, AppTestSupport.rowTexts((ListView) activity.findViewById(R.id.fragment_maintab_bookmark_lv)).size());
        AppTestSupport.Received got = new AppTestSupport.Received();
        // The callback is attached to the recreated activity before a result-less return is
        // simulated.
        activity.setSampleCallback(got);
        AppTestSupport.returnWithoutResult(activity, got);

        // ブラウザ：戻るは作り直した画面のページの履歴へ
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("title_string", "気象庁 台風情報");
        intent.putExtra("data_url", SLOT3);
        WebViewActivity browser = AppTestSupport.recreate(Robolectric.buildActivity(WebViewActivity.class, intent).setup(), WebViewFragment.class);
        // The history is set on the recreated activity's own WebView, so back must use that page's
        // history.
        shadowOf((WebView) browser.findViewById(R.id.fragment_webview_webview)).setCanGoBack(true);
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
    }

    private static String header(android.app.Activity activity) {
        // Both screens share the common header's title view.
        return ((TextView) activity.findViewById(R.id.fragment_common_header_tv_title)).getText().toString();
    }

    /** 行をタップし「動作選択」から選ぶ */
    private static void tapRow(BookMarkActivity activity, ListView lv, int row, int action) throws Exception {
        // Tapping the row frame opens the 動作選択 menu, and the action index picks its row.
        AppTestSupport.clickRow(lv, row, R.id.listrow_bookmark_row_inframe);
        AppTestSupport.pickMenu(activity, "動作選択", action);
    }
}
