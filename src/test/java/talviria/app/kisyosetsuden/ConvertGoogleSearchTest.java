/*
 * Plain JUnit tests, with no Robolectric runner, for ConvertGoogleSearch.getGoogleSearchResultList
 * run on hand-written result pages. The parser must take the query hash from the search-options
 * link, walk the result rows of both the "g" and "g card-section" kinds in document order, and
 * read the url, title, domain, date and excerpt of each row. A page with no hits, or with no
 * options link, yields a null row list, and a malformed row ends parsing while keeping the rows
 * read before it.
 */
package talviria.app.kisyosetsuden;

import org.junit.Test;

import java.util.List;

import talviria.app.kisyosetsuden.entity.GoogleSearchResultEntity;
import talviria.app.kisyosetsuden.entity.GoogleWebEntity;
import talviria.app.kisyosetsuden.logic.ConvertGoogleSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Google検索結果ページの解析（ConvertGoogleSearch）
 */
public class ConvertGoogleSearchTest {

    /** ハッシュのリンク（検索オプション）と「検索結果」の見出し */
    private static final String HEAD = "<html><body>\n<a href=\"/search?q=x&amp;ie=UTF-8\">x</a>"
            + "<a href=\"/advanced?url=/search?q=%E5%9C%B0%E9%9C%87&amp;hl=ja\">検索オプション</a>\n<h2 class=\"hd\">検索結果</h2>\n";

    /**
     * A plain row whose date span ends in " - ". The parser must reduce it to the bare date and
     * keep the <em> markup in the excerpt.
     */
    private static final String ROW_G = "<div class=\"g\"><h3 class=\"r\"><a href=\"http://example.com/g\">普通の行</a></h3>"
            + "<div class=\"s\"><cite class=\"_Rm\">example.com/g</cite><span class=\"st\"><span class=\"f\">2016/06/30 - </span>"
            + "<em>地震</em>の記事</span></div></div>\n";

    // ヒットなしのページ、ハッシュのリンクが無いページは一覧を返さない（画面は失敗のトースト）
    @Test
    public void noHitPageAndPageWithoutHashGiveNoList() {
        // Keeps the options link but drops the results heading and adds a no-match paragraph, so
        // only the missing results decide the outcome.
        String noHit = HEAD.replace("<h2 class=\"hd\">検索結果</h2>\n", "")
                + "<p><em>地震 架空湾</em>に一致する情報は見つかりませんでした。</p></body></html>";
        // The expected list is null, not empty.
        assertNull(ConvertGoogleSearch.getGoogleSearchResultList(noHit).getGoogleWebEntityList_());

        // This page has a valid row and the results heading but no options link, and it still
        // yields null.
        String noHash = "<html><body><h2 class=\"hd\">検索結果</h2>\n" + ROW_G + "</body></html>";
        assertNull(ConvertGoogleSearch.getGoogleSearchResultList(noHash).getGoogleWebEntityList_());
    }

    // card-section の行と普通の行を順に読む。ドメインは & の前まで、日付から " - " と「スマホ対応」を除く。
    // 日付の無い行は「見つかりませんでした」
    @Test
    public void readsCardSectionRowsPlainRowsAndRowWithoutDate() {
        // The first card row's cite contains &rsaquo;, so its domain must stop before the '&'. Its
        // date span also starts with "スマホ対応 - ", which must be removed. The second card's cite has
        // an extra class and must still be read.
        String html = HEAD
                + "<div class=\"g card-section\"><h3 class=\"r\"><a href=\"http://news.example.jp/1\">カード1</a></h3>"
                + "<div class=\"s\"><cite class=\"_Rm\">news.example.jp&rsaquo;1</cite><span class=\"st\">"
                + "<span class=\"f\">スマホ対応 - 2016/07/01 - </span>福島県沖で<em>地震</em></span></div></div>\n"
                + "<div class=\"g card-section\"><h3 class=\"r\"><a href=\"http://news.example.jp/2\">カード2</a></h3>"
                + "<div class=\"s\"><cite class=\"_Rm _x\">news.example.jp/2</cite><span class=\"st\">"
                + "<span class=\"f\">2016/07/02 - </span>続報</span></div></div>\n"
                + ROW_G
                + "<div class=\"g\"><h3 class=\"r\"><a href=\"http://example.org/nodate\">日付なし</a></h3>"
                + "<div class=\"s\"><cite class=\"_Rm\">example.org/nodate</cite><span class=\"st\">抜粋</span></div></div>\n"
                + "</body></html>";

        GoogleSearchResultEntity result = ConvertGoogleSearch.getGoogleSearchResultList(html);
        // The hash is the query value copied from the options link as it stands, still
        // percent-encoded.
        assertEquals("%E5%9C%B0%E9%9C%87", result.getHashStr_());
        List<GoogleWebEntity> rows = result.getGoogleWebEntityList_();
        // The dateless row still counts, so four rows are returned.
        assertEquals(4, rows.size());
        assertRow(rows.get(0), "http://news.example.jp/1", "カード1", "news.example.jp", "2016/07/01", "福島県沖で<em>地震</em>");
        assertRow(rows.get(1), "http://news.example.jp/2", "カード2", "news.example.jp/2", "2016/07/02", "続報");
        assertRow(rows.get(2), "http://example.com/g", "普通の行", "example.com/g", "2016/06/30", "<em>地震</em>の記事");
        assertEquals("http://example.org/nodate", rows.get(3).geturl());
        assertEquals("日付なし", rows.get(3).gettitle());
        assertEquals("example.org/nodate", rows.get(3).getdomain());
        assertEquals("見つかりませんでした", rows.get(3).getdate());
    }

    // 行は次の行の頭（どちらの形でも）まで：普通の行の後の card-section の行も文書の順に読み、
    // 日付の無い行は次の行の日付や抜粋を取らない。抜粋の " - " は消さない
    @Test
    public void rowsEndAtNextRowOfEitherStyle() {
        // The order is plain, card, plain. The dateless first row must end where the card row
        // begins, so that it does not pick up the card's date or excerpt.
        String html = HEAD
                + "<div class=\"g\"><h3 class=\"r\"><a href=\"http://example.org/nodate\">日付なし</a></h3>"
                + "<div class=\"s\"><cite class=\"_Rm\">example.org</cite><span class=\"st\">抜粋</span></div></div>\n"
                + "<div class=\"g card-section\"><h3 class=\"r\"><a href=\"http://news.example.jp/1\">カード</a></h3>"
                + "<div class=\"s\"><cite class=\"_Rm\">news.example.jp</cite><span class=\"st\">"
                + "<span class=\"f\">2016/07/01 - </span>東京 - 横浜で<em>地震</em></span></div></div>\n"
                + ROW_G + "</body></html>";

        List<GoogleWebEntity> rows = ConvertGoogleSearch.getGoogleSearchResultList(html).getGoogleWebEntityList_();
        assertEquals(3, rows.size());
        assertRow(rows.get(0), "http://example.org/nodate", "日付なし", "example.org", "見つかりませんでした", "抜粋");
        // Only the separator in the date span is removed; " - " inside the excerpt text stays.
        assertRow(rows.get(1), "http://news.example.jp/1", "カード", "news.example.jp", "2016/07/01", "東京 - 横浜で<em>地震</em>");
        assertRow(rows.get(2), "http://example.com/g", "普通の行", "example.com/g", "2016/06/30", "<em>地震</em>の記事");
    }

    // cite の無い行はドメインを空にして読む。抜粋の無い崩れた行があっても、そこまでに読めた行は返す
    @Test
    public void rowWithoutCiteAndBrokenRowKeepRowsRead() {
        // The third row has no "s" div and no excerpt span. Parsing stops there, but the two rows
        // before it are returned.
        String html = HEAD + ROW_G
                + "<div class=\"g\"><h3 class=\"r\"><a href=\"http://example.net/nocite\">cite なし</a></h3>"
                + "<div class=\"s\"><span class=\"st\"><span class=\"f\">2016/06/29 - </span>抜粋</span></div></div>\n"
                + "<div class=\"g\"><h3 class=\"r\"><a href=\"http://example.net/broken\">抜粋なし</a></h3></div>\n"
                + "</body></html>";

        List<GoogleWebEntity> rows = ConvertGoogleSearch.getGoogleSearchResultList(html).getGoogleWebEntityList_();
        assertEquals(2, rows.size());
        // A missing cite gives an empty-string domain, not null.
        assertRow(rows.get(1), "http://example.net/nocite", "cite なし", "", "2016/06/29", "抜粋");
    }

    private static void assertRow(GoogleWebEntity row, String url, String title, String domain, String date, String info) {
        assertEquals(url, row.geturl());
        assertEquals(title, row.gettitle());
        assertEquals(domain, row.getdomain());
        assertEquals(date, row.getdate());
        assertEquals(info, row.getinfo());
    }
}
