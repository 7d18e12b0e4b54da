/*
 * Tests ConvertTrainData.getTrainListItem on a stored traffic page and on a one-row page written
 * to a temporary file. It checks the filter by area name, where "全エリア" matches every area, and the
 * filter by status, where "問題有のみ" drops ○ rows. For each row it checks the status mark, the info
 * text, the link, and the two colour ids chosen from the mark. Rows come back in page order.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemTrain;
import talviria.app.kisyosetsuden.logic.ConvertTrainData;

import static org.junit.Assert.assertEquals;

/**
 * 運行情報ページの解析（ConvertTrainData）の規則
 * テストページ：関東（JR山手線 ○、東急東横線 △ リンク2つ）、関西（阪急京都線 △）
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertTrainDataTest {

    private static final String PAGE = "src/test/resources/sites/www.tetsudo.com/traffic/index.html";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filtersByAreaAndProblemsOnly() {
        // Rows are reported as area:line in page order, covering both areas on the page.
        assertEquals(Arrays.asList("関東:JR山手線", "関東:東急東横線", "関西:阪急京都線"), lines("全エリア", "全て"));
        assertEquals(Arrays.asList("関西:阪急京都線"), lines("関西", "全て"));
        // 問題有のみ：○ の行を除く
        assertEquals(Arrays.asList("関東:東急東横線", "関西:阪急京都線"), lines("全エリア", "問題有のみ"));
        assertEquals(Arrays.asList("関東:東急東横線"), lines("関東", "問題有のみ"));
        // ページに無いエリア
        assertEquals(new ArrayList<String>(), lines("北海道", "全て"));
    }

    @Test
    public void rowsTakeInfoUrlAndColoursByStatus() throws Exception {
        // The status and info strings keep the spaces the parser adds around and before them.
        List<ListItemTrain> items = ConvertTrainData.getTrainListItem(PAGE, "全エリア", "全て");
        // ○：情報はセルの文字、通常色
        assertRow(items.get(0), " ○ ", " 平常運転", "http://www.tetsudo.com/traffic/line1/",
                R.color.color_train_line_normal, R.color.color_train_info_normal);
        // △：情報はリンクの文字を「・」でつなぐ、問題色
        assertRow(items.get(1), " △ ", " 遅延・運転見合わせ", "http://www.tetsudo.com/traffic/line2/",
                R.color.color_train_line_problem, R.color.color_train_info_problem);

        // ○ △ 以外：その他の色。URL は「*」の後ろだけ。class が title の前にある形でも路線名と URL だけを取る
        File other = tmp.newFile("other.html");
        // The link's href has a prefix before '*', and the anchor has class and title attributes
        // after href. The × mark is neither ○ nor △.
        Files.write(other.toPath(), ("<div class=\"trafficinfo-box\">\n  <h2>九州</h2>\n<tr id=\"l4\">\n"
                + "<td class=\"company\"><a href=\"http://x.jp/*http://www.tetsudo.com/traffic/line4/\" class=\"general-anchor\""
                + " title=\"JR九州\">JR九州</a></td>\n<td><img alt=\"×\" /></td>\n<td>運休</td>\n</tr>\n"
                + "<div class=\"common-right-div\">\n").getBytes(StandardCharsets.UTF_8));
        // "問題有のみ" keeps the × row, since only ○ rows are dropped.
        items = ConvertTrainData.getTrainListItem(other.getPath(), "九州", "問題有のみ");
        assertEquals(1, items.size());
        assertEquals("JR九州", items.get(0).getCorporation());
        assertRow(items.get(0), " × ", " 運休", "http://www.tetsudo.com/traffic/line4/",
                R.color.color_train_line_nothing, R.color.color_train_info_nothing);
    }

    /**
     * The area text is trimmed because the parser stores it with surrounding whitespace.
     */
    private static List<String> lines(String area, String status) {
        List<String> result = new ArrayList<String>();
        for (ListItemTrain item : ConvertTrainData.getTrainListItem(PAGE, area, status)) {
            result.add(item.getAria().trim() + ":" + item.getCorporation());
        }
        return result;
    }

    private static void assertRow(ListItemTrain item, String status, String info, String url, int lineColor, int infoColor) {
        assertEquals(status, item.getStatus());
        assertEquals(info, item.getInfo());
        assertEquals(url, item.getUrl());
        assertEquals(lineColor, item.getLineColor());
        assertEquals(infoColor, item.getInfoColor());
    }
}
