/*
 * Tests ConvertQuakeData's three page parsers and getLevelColor. Each parser takes the path of a
 * latest-quake page and the path of a list page, and returns ListItemQuake rows in order. Inputs
 * are stored fixture pages under src/test/resources/sites, or edited copies that write stores as
 * UTF-8 temporary files. The cases show how a missing marker empties or shortens the result, when
 * a row gets 未確認, and how a level string maps to a colour id.
 */
package talviria.app.kisyosetsuden;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemQuake;
import talviria.app.kisyosetsuden.logic.ConvertQuakeData;

import static org.junit.Assert.assertEquals;

/**
 * 地震情報の解析（ConvertQuakeData）の規則と、目印が欠けたときの動き
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertQuakeDataTest {

    /**
     * These paths are relative, so Paths.get and the parsers resolve them against the working
     * directory where the tests run.
     */
    private static final String SITES = "src/test/resources/sites/";
    private static final String YAHOO_NEW = SITES + "typhoon.yahoo.co.jp/weather/jp/earthquake/index.html";
    private static final String YAHOO_LIST = SITES + "typhoon.yahoo.co.jp/weather/jp/earthquake/list/index.html?sort=1&key=1&b=1";
    private static final String JMA_NEW = SITES + "www.jma.go.jp/jp/quake/index.html";
    private static final String JMA_LIST = SITES + "www.jma.go.jp/jp/quake/quake_local_index.html";
    /**
     * One list row: the time link, the place, the magnitude, and a level cell whose class is the
     * level marker.
     */
    private static final String TENKI_ROW = "<td width=\"30%\"><a href=\"http://tenki.jp/earthquake/detail-1.html\">\n"
            + "<a href=\"http://tenki.jp/earthquake/detail-1.html\">2016年7月1日 13時55分頃</a></td>\n"
            + "<td>福島県沖</td>\n<td>M4.5</td>\n<td class=\"sindo_index_level_4\">4</td>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** tenki.jp：件数の目印がない・件数が数字でないと空。震度の目印がない行でそこまでの行だけ残る */
    @Test
    public void tenkiCountAndLevelMarkers() throws Exception {
        // Dropping the class removes the level marker from the middle row. Parsing stops there, so
        // only the first of the three rows is kept.
        String broken = TENKI_ROW.replace(" class=\"sindo_index_level_4\"", "");
        List<ListItemQuake> list = ConvertQuakeData.getQuakeListItemFromTenki(
                write("<p>1～3件(全3件)</p>\n<table id=\"q\">\n" + TENKI_ROW + broken + TENKI_ROW + "</table>\n"));
        assertEquals(1, list.size());
        // The total count 3 comes from "全3件", even though only one row survives.
        assertEquals(3, list.get(0).getMaxRec());

        // Without the count paragraph the result is empty, even though a valid row follows.
        assertEquals(0, ConvertQuakeData.getQuakeListItemFromTenki(write("<table id=\"q\">\n" + TENKI_ROW + "</table>\n")).size());
        // "1,000" does not parse as a number, which also gives an empty result.
        assertEquals(0, ConvertQuakeData.getQuakeListItemFromTenki(
                write("<p>1～3件(全1,000件)</p>\n<table id=\"q\">\n" + TENKI_ROW + "</table>\n")).size());
    }

    /** Yahoo：後のページ（最新 ""）は一覧の先頭も残す。目印の欠けと「未確認」 */
    @Test
    public void yahooLaterPageRowAndMissingMarkers() throws Exception {
        String u = "http://typhoon.yahoo.co.jp/weather/jp/earthquake/";
        // An empty latest path is treated as a later page, so the list's first row is kept as
        // well. Each url is the earthquake base url plus the row's page name.
        List<ListItemQuake> later = ConvertQuakeData.getQuakeListItemFromYahoo("", YAHOO_LIST);
        assertEquals(Arrays.asList(u + "20160701135500.html", u + "20160630090500.html", u + "20160629221000.html"), urls(later));

        // 最新：震度の行に <small> がなければ最新を失う。震度の行がなければ「未確認」
        String latest = read(YAHOO_NEW);
        // With a latest page given, the list's first row is not returned, so losing the latest
        // item leaves the other two list rows.
        assertEquals(2, ConvertQuakeData.getQuakeListItemFromYahoo(write(latest.replace("<small>震度4</small>", "震度4")), YAHOO_LIST).size());
        ListItemQuake noLevel = ConvertQuakeData.getQuakeListItemFromYahoo(write(latest.replace("<small>震度4</small>", "")), "").get(0);
        assertEquals("未確認", noLevel.getmLevel());
        assertEquals(R.color.color_quake_level_unknown, noLevel.getmLvColor());
        // 一覧：件数の目印がなければ一覧を失う。震度が分からない行は「未確認」で M は空
        assertEquals(1, ConvertQuakeData.getQuakeListItemFromYahoo(YAHOO_NEW, write(read(YAHOO_LIST).replace("etqk_traffic", "x"))).size());
        // Index 2 is the last list row, because the first list row is skipped when a latest page
        // is given. Its level text "-" is unknown, so it gets 未確認 and an empty magnitude.
        ListItemQuake unknown = ConvertQuakeData.getQuakeListItemFromYahoo(YAHOO_NEW, write(read(YAHOO_LIST).replace("5強", "-"))).get(2);
        assertEquals(Arrays.asList("未確認", ""), Arrays.asList(unknown.getmLevel(), unknown.getmMagni()));
    }

    /** 気象庁：震源地・M・震度がない最新は「---」「未確認」。一覧の行の規則と、震度のない行の「未確認」、目印がない一覧、新着情報がないときの一覧 */
    @Test
    public void kishotyoUnconfirmedAndListRows() throws Exception {
        // The announcement has a day and time, but the place, magnitude and level paragraphs are
        // empty.
        String latest = write("<div class=\"infobox\">\n<p>気象庁発表<br>01日03時05分頃 地震がありました。</p>\n"
                + "<p>各地の震度</p>\n<p></p>\n<p></p>\n<p></p>\n</table>\n");
        // One list row written in full-width characters. The place is padded with full-width
        // spaces, the magnitude uses a full-width point, and the level is "---".
        String list = write("<table class=\"infotable\">\n<tr><td nowrap><a href=./a.html>x</a></td><td nowrap>２日０３時００分頃"
                + "</td><td nowrap>　千葉県東方沖　</td><td nowrap>３．０</td><td nowrap>---</td></tr>\n</table>\n");
        List<ListItemQuake> items = ConvertQuakeData.getQuakeListItemFromKishotyo(latest, list);
        assertEquals(2, items.size());
        // The latest item gets the quake base url. "01日03時05分" becomes full-width, with the day's
        // leading zero replaced by a full-width space. The place "---" gets three trailing spaces,
        // and the empty magnitude and level both become 未確認.
        assertEquals(Arrays.asList("http://www.jma.go.jp/jp/quake/", "　１日０３時０５分", "---   ", "未確認", "未確認"), values(items.get(0)));
        // "./a.html" is resolved against the base url, the padding is trimmed with three spaces
        // added, and only the point of "３．０" becomes ASCII.
        assertEquals(Arrays.asList("http://www.jma.go.jp/jp/quake/a.html", "２日０３時００分", "千葉県東方沖   ", "３.０", "未確認"),
                values(items.get(1)));
        assertEquals(R.color.color_quake_level_unknown, items.get(1).getmLvColor());

        // A list table with no rows leaves just the latest item.
        assertEquals(1, ConvertQuakeData.getQuakeListItemFromKishotyo(JMA_NEW, write("<table>\n</table>\n")).size());
        // 新着情報がない・途中で切れて一覧に出せない：一覧の行は1件も読み飛ばさない
        assertEquals(3, ConvertQuakeData.getQuakeListItemFromKishotyo("", JMA_LIST).size());
        // A latest page cut off after its first paragraph adds no item and does not make the
        // parser skip the list's first row.
        assertEquals(3, ConvertQuakeData.getQuakeListItemFromKishotyo(
                write("<div class=\"infobox\">\n<p>気象庁発表<br>1日13時55分頃地震がありました。</p>\n"), JMA_LIST).size());
    }

    /** 震度の色：半角・全角のどちらでも先頭以外にある震度の R.color、見つからなければ不明の色 */
    @Test
    public void levelColors() {
        // "4" has no 震度 prefix and "未確認" has no digit, so both expect the unknown colour.
        String[] levels = {"震度1", "震度２", "震度3", "震度４", "震度5弱", "震度５強", "震度6弱", "震度６強", "震度7", "震度８", "4", "未確認"};
        int[] colors = {R.color.color_quake_level_1, R.color.color_quake_level_2, R.color.color_quake_level_3,
                R.color.color_quake_level_4, R.color.color_quake_level_5_small, R.color.color_quake_level_5_large,
                R.color.color_quake_level_6_small, R.color.color_quake_level_6_large, R.color.color_quake_level_7,
                R.color.color_quake_level_8, R.color.color_quake_level_unknown, R.color.color_quake_level_unknown};
        for (int i = 0; i < levels.length; i++) {
            // The level string is the failure message, so a failing case names itself.
            assertEquals(levels[i], colors[i], ConvertQuakeData.getLevelColor(levels[i]));
        }
    }

    /**
     * Returns the path, because every parser here reads from a file rather than a string.
     */
    private String write(String text) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Reads a fixture as UTF-8 so that it can be edited with replace and written back through
     * write.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static List<String> urls(List<ListItemQuake> items) {
        List<String> result = new ArrayList<String>();
        for (ListItemQuake item : items) {
            result.add(item.getmUrl());
        }
        return result;
    }

    private static List<String> values(ListItemQuake item) {
        return Arrays.asList(item.getmUrl(), item.getmDate(), item.getmPlace(), item.getmMagni(), item.getmLevel());
    }
}
