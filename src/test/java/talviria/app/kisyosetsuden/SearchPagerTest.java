/*
 * Robolectric tests start SearchPagerActivity with two words and check its pages: two Google
 * result lists, built from stub search answers over the pages serve() writes, and a Twitter
 * WebView page controlled by a setting. startSearch waits until both lists have adapters before
 * returning. Tests about timing or failure wait on the loading view or a toast instead. Result
 * rows are compared as the text row() builds: title, excerpt, domain and the page file's
 * modification date.
 */
package talviria.app.kisyosetsuden;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import talviria.app.kisyosetsuden.activity.SearchPagerActivity;
import talviria.app.kisyosetsuden.activity.WebViewActivity;
import talviria.app.kisyosetsuden.activity.fragment.SearchPagerFragment;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 項目の情報検索（SearchPagerActivity）：スタブの Google 検索の結果一覧、ヒットなし、Twitter ページ、結果のタップ
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagerTest {

    // 検索対象のページ：A は3語すべて、B は「ニュース」以外、C は「地震」を含まない
    private static final String PAGE_A = "news.example.jp/a.html";
    private static final String PAGE_B = "www.example.org/b/index.html";
    /**
     * The URL the Twitter page must load first, and the history entry that back returns to.
     */
    private static final String TWITTER_URL = "https://twitter.com/search?q=%20%E6%9E%B6%E7%A9%BA%E6%B9%BE&src=typd&lang=ja";

    /**
     * A fresh folder for each test, so pages written by one test cannot answer another's search.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // 1ページ目は「地震+架空湾+ニュース」、2ページ目は「地震+架空湾」で検索し、それぞれ見つかったページを一覧にする
    @Test
    public void listsResultsOfBothQueries() throws Exception {
        // The page 0 query 地震+架空湾+ニュース matches only A; the page 1 query 地震+架空湾 matches A and B. C
        // has no 地震 and appears in neither.
        File root = serve();
        SearchPagerActivity activity = startSearch("地震", "架空湾");

        // 行＝タイトル、抜粋（HTML として表示：<em> は消える）、ドメイン、日付（スタブはファイルの更新日）
        String a = row("架空湾の地震ニュース", "架空湾で地震。ニュース速報です。", "news.example.jp", new File(root, PAGE_A));
        String b = row("架空湾の観測記録", "架空湾の地震の記録。", "www.example.org", new File(root, PAGE_B));
        assertEquals(Arrays.asList(a), AppTestSupport.rowTexts(googleList(activity, 0)));
        assertEquals(Arrays.asList(a, b), AppTestSupport.rowTexts(googleList(activity, 1)));
    }

    // ヒットが無ければ失敗のトーストを出し、一覧は空
    @Test
    public void searchWithoutHitShowsToast() throws Exception {
        serve();
        // 無名湾 appears in no served page, so both queries find nothing.
        SearchPagerActivity activity = startSearch("地震", "無名湾");

        assertEquals("情報検索に失敗しました\n\nしばらく時間をおいてから再度お試し下さい", ShadowToast.getTextOfLatestToast());
        // Both lists have adapters, but with no rows.
        assertEquals(0, googleList(activity, 0).getAdapter().getCount());
        assertEquals(0, googleList(activity, 1).getAdapter().getCount());
    }

    // Twitter のページは設定 twittersearchuse が 1（既定）のときだけ。そのページで戻ると WebView の履歴を先に戻る
    @Test
    public void twitterPageFollowsSettingAndBackGoesBackInItsHistory() throws Exception {
        serve();
        Application app = RuntimeEnvironment.getApplication();
        // Removing the setting tests the default, which must act as 1 and add the Twitter page.
        PreferenceUtils.deletePreference(app, "twittersearchuse");
        SearchPagerActivity activity = startSearch("地震", "架空湾");
        // Google headers show the query joined with +; the Twitter header shows only the second
        // word.
        assertEquals(Arrays.asList("Google検索\n地震+架空湾+ニュース", "Google検索\n地震+架空湾", "Twitter検索\n架空湾"),
                pageTitles(activity));
        WebView twitter = (WebView) pager(activity).getChildAt(2).findViewById(R.id.page_search_webview);
        assertEquals(TWITTER_URL, shadowOf(twitter).getLastLoadedUrl());

        // 見出しで Twitter ページへ移り、ページ内のリンクをたどった状態で戻る
        ((ViewGroup) activity.findViewById(R.id.fragment_search_frame_track)).getChildAt(2).performClick();
        AppTestSupport.idle();
        // With two history entries, the first back must return from the hashtag URL to TWITTER_URL
        // and keep the activity. The second back has no earlier entry and must finish it.
        shadowOf(twitter).pushEntryToHistory(TWITTER_URL);
        shadowOf(twitter).pushEntryToHistory("https://twitter.com/hashtag/架空湾");
        activity.onBackPressed();
        assertEquals(TWITTER_URL, twitter.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // With the setting at 0, a new search shows only the two Google pages; pageTitles also
        // checks the header count against the pager.
        PreferenceUtils.updatePreference(app, "twittersearchuse", 0);
        assertEquals(Arrays.asList("Google検索\n地震+架空湾+ニュース", "Google検索\n地震+架空湾"),
                pageTitles(startSearch("地震", "架空湾")));
    }

    // 結果の行をタップするとその URL を WebViewActivity で開く
    @Test
    public void tappingResultOpensItsUrlInWebView() throws Exception {
        serve();
        SearchPagerActivity activity = startSearch("地震", "架空湾");
        AppTestSupport.idle();

        // After idle the first row of page 0, page A, exists as a child and can be tapped.
        googleList(activity, 0).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The served path opens as an http URL.
        assertEquals("http://" + PAGE_A, started.getStringExtra("data_url"));
    }

    // 結果がページの作られる前（画面の表示前）に届いても一覧に出る
    @Test
    public void resultsArrivingBeforePagesAreBuiltAreListed() throws Exception {
        File root = serve();
        // Built up to resume without visible(), so the search can finish before the pages are laid
        // out. The test waits for the loading view to close first; visible() and idle then build
        // the pages, which must still show A's row.
        ActivityController<SearchPagerActivity> controller = Robolectric.buildActivity(SearchPagerActivity.class,
                searchIntent("地震", "架空湾")).create().start().postCreate(null).resume();
        waitLoadingClosed(controller.get());
        SearchPagerActivity activity = controller.visible().get();
        AppTestSupport.idle();
        assertEquals(Arrays.asList(row("架空湾の地震ニュース", "架空湾で地震。ニュース速報です。", "news.example.jp", new File(root, PAGE_A))),
                AppTestSupport.rowTexts(googleList(activity, 0)));
    }

    // 検索の応答が取れなければ（空の応答）失敗のトーストを出し、読み込み中の表示を止める
    @Test
    public void failedSearchShowsToastAndStopsLoading() throws Exception {
        File root = serve();
        for (String q : new String[] {"地震+架空湾+ニュース", "地震+架空湾"}) {
            // An empty body at each Google query URL, with the query encoded the way URLEncoder
            // does, makes both searches fail.
            AppTestSupport.writePage(root, "www.google.co.jp/search?num=40&q=" + URLEncoder.encode(q, "UTF-8"), "", "UTF-8");
        }
        SearchPagerActivity activity = Robolectric.buildActivity(SearchPagerActivity.class, searchIntent("地震", "架空湾")).setup().get();
        // Waits until a toast with that text has been shown, since failure is reported
        // asynchronously.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("情報検索に失敗しました");
            }
        });
        waitLoadingClosed(activity);
    }

    // 作り直し（回転など）ても検索のページとヘッダーは1つずつで、戻るはそのページの履歴へ。起動した画面が結果なしで戻っても落ちない
    @Test
    public void recreateKeepsOnePagerAndReturnWithoutResultIsSafe() throws Exception {
        serve();
        SearchPagerActivity activity = AppTestSupport.recreate(Robolectric.buildActivity(SearchPagerActivity.class,
                searchIntent("地震", "架空湾")).setup(), SearchPagerFragment.class);
        // On the recreated activity the Twitter page is index 2. Back with two history entries
        // must not finish, so back reaches that page's WebView.
        pager(activity).setCurrentItem(2);
        WebView twitter = (WebView) pager(activity).getChildAt(2).findViewById(R.id.page_search_webview);
        shadowOf(twitter).pushEntryToHistory(TWITTER_URL);
        shadowOf(twitter).pushEntryToHistory("https://twitter.com/hashtag/架空湾");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        AppTestSupport.Received got = new AppTestSupport.Received();
        activity.setSampleCallback(got);
        // got is registered as the sample callback; the helper then has the started screen return
        // with no result, and this must complete without a crash.
        AppTestSupport.returnWithoutResult(activity, got);
    }

    private File serve() throws Exception {
        File root = AppTestSupport.serveTestSites(tmp.getRoot());
        AppTestSupport.writePage(root, PAGE_A, "<html><head><title>架空湾の地震ニュース</title></head>"
                + "<body>架空湾で地震。ニュース速報です。</body></html>", "UTF-8");
        AppTestSupport.writePage(root, PAGE_B, "<html><head><title>架空湾の観測記録</title></head>"
                + "<body>架空湾の地震の記録。</body></html>", "UTF-8");
        AppTestSupport.writePage(root, "www.example.org/c.html", "<html><body>架空湾の天気。ニュース</body></html>", "UTF-8");
        return root;
    }

    /** BaseFragment.gotoSearchActivity と同じエクストラで起動し、Google の2ページの結果が届くまで待つ */
    private static SearchPagerActivity startSearch(String word1, String word2) throws Exception {
        // setup() runs the activity to visible; an adapter on both Google lists is the sign that
        // both answers were applied.
        SearchPagerActivity activity = Robolectric.buildActivity(SearchPagerActivity.class, searchIntent(word1, word2)).setup().get();
        final ListView page1 = googleList(activity, 0);
        final ListView page2 = googleList(activity, 1);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page1.getAdapter() != null && page2.getAdapter() != null;
            }
        });
        return activity;
    }

    private static Intent searchIntent(String word1, String word2) {
        // The same two extra keys the quake tab's search entry sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPagerActivity.class);
        intent.putExtra("search_word_1", word1);
        intent.putExtra("search_word_2", word2);
        return intent;
    }

    /** 読み込み中の表示（検索の開始で出る）が閉じるまで待つ */
    private static void waitLoadingClosed(SearchPagerActivity activity) throws Exception {
        // The loading view shown when the search starts; the wait holds until it is GONE.
        final View loading = activity.findViewById(R.id.activity_default_loading_normal);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        });
    }

    private static ViewPager pager(SearchPagerActivity activity) {
        return (ViewPager) activity.findViewById(R.id.fragment_search_vp);
    }

    private static ListView googleList(SearchPagerActivity activity, int page) {
        // The pager's child index is used as the page index here.
        return (ListView) pager(activity).getChildAt(page).findViewById(R.id.page_search_google_lv);
    }

    private static List<String> pageTitles(SearchPagerActivity activity) {
        // The header track holds one TextView per page.
        ViewGroup track = (ViewGroup) activity.findViewById(R.id.fragment_search_frame_track);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < track.getChildCount(); i++) {
            titles.add(((TextView) track.getChildAt(i)).getText().toString());
        }
        assertEquals(pager(activity).getAdapter().getCount(), titles.size());
        return titles;
    }

    private static String row(String title, String text, String domain, File page) {
        return title + " " + text + " " + domain + " " + new SimpleDateFormat("yyyy/MM/dd").format(new Date(page.lastModified()));
    }
}
