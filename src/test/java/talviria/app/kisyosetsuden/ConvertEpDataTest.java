/*
 * Checks how ConvertEpData.getEpDataFromCsv turns a power CSV into one ListItemEp: which row
 * supplies the current value, how the usage percentage and remaining margin follow from it, how
 * the task id and read type choose between the five-minute and hourly sections, and what an
 * unreadable first line gives. Each case goes through parse, which writes the CSV text into a new
 * temporary file in MS932 and passes that file's path to the parser. assertItem then checks the
 * update time, value, percentage and margin strings together.
 */
package talviria.app.kisyosetsuden;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talviria.app.kisyosetsuden.ListItem.ListItemEp;
import talviria.app.kisyosetsuden.logic.ConvertEpData;

import static org.junit.Assert.assertEquals;

/**
 * 電力CSVの読み取り（ConvertEpData.getEpDataFromCsv）の規則
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertEpDataTest {

    /**
     * Gives each test its own directory, which JUnit deletes afterwards; parse creates a fresh
     * file in it on every call, so cases never share a CSV.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Peak supply 5000 sits on the second line. Cases that need another supply replace the text
     * "5000," rather than building a new header.
     */
    private static final String HEAD = "ピーク時供給力(万kW),時間帯\n5000,13:00-14:00\n\nDATE,TIME,当日実績(５分間隔値)(万kW)\n";

    @Test
    public void fiveMinuteValueByUpdateTime() throws Exception {
        // Only the 14:00 slot is empty. For update 13:52 no row matches, so the last row with a
        // value (13:55, 4050) is used: 4050*100/5000 = 81, and the margin is 5000-4050 = 950.
        String rows = "2016/7/1,13:45,3900\n2016/7/1,13:50,4000\n2016/7/1,13:55,4050\n2016/7/1,14:00,\n";
        // 更新時刻の行の値
        assertItem(parse(203, 0, "2016/7/1 13:50 UPDATE\n" + HEAD + rows), "2016/7/1 13:50 ", 4000, 5000, 80);
        // 更新時刻の行がない：最後の値のある行
        assertItem(parse(203, 0, "2016/7/1 13:52 UPDATE\n" + HEAD + rows), "2016/7/1 13:52 ", 4050, 5000, 81);
        // 更新時刻の行の値が空：その前の行
        assertItem(parse(203, 0, "2016/7/1 13:55 UPDATE\n" + HEAD + "2016/7/1,13:50,4000\n2016/7/1,13:55,\n"),
                "2016/7/1 13:55 ", 4000, 5000, 80);
        // 使用率は正確な商の切り捨て：290/1000 は 29、供給力と同じ値は 100
        String head1000 = HEAD.replace("5000,", "1000,");
        // The expected update string keeps the space before UPDATE. Here 290*100/1000 = 29
        // exactly, and the margin is 1000-290 = 710.
        assertItem(parse(203, 0, "2016/7/1 13:50 UPDATE\n" + head1000 + "2016/7/1,13:50,290\n"), "2016/7/1 13:50 ", 290, 1000, 29);
        // When the value equals the supply, the margin string is "0 万kW".
        assertItem(parse(203, 0, "2016/7/1 13:50 UPDATE\n" + head1000 + "2016/7/1,13:50,1000\n"), "2016/7/1 13:50 ", 1000, 1000, 100);
    }

    @Test
    public void hourlyValueIsRowBeforeFirstZero() throws Exception {
        // Read type 1 uses the hourly section. The 14:00 row has 0 as its actual value, so the
        // 13:00 row (4000) is taken, giving 4000*100/5000 = 80. The update time still comes from
        // the first line, even though the hourly section has no 13:55 row.
        String csv = "2016/7/1 13:55 UPDATE\nピーク時供給力(万kW),時間帯\n5000,13:00-14:00\n\n"
                + "DATE,TIME,当日実績(万kW),予測値(万kW),使用率(%),供給力(万kW)\n"
                + "2016/7/1,12:00,3900,4000,78,5000\n2016/7/1,13:00,4000,4100,80,5000\n2016/7/1,14:00,0,4200,0,5000\n";
        assertItem(parse(203, 1, csv), "2016/7/1 13:55 ", 4000, 5000, 80);
    }

    @Test
    public void companyMarkersAndForcedTypes() throws Exception {
        // 1時間値600・5分値700・供給力1024（使用率 58% / 68%）
        int[] tasks = {200, 204, 205, 207, 208, 209};
        // Five-minute section labels that the tasks use, with digits in full or half width. Each
        // label must still be recognised as the five-minute header.
        String[] marks = {"５分間隔値", "６分間隔値", "瞬間値", "6分間隔値", "５分間隔値", "5分間値"};
        // The first fields of the 14:00 hourly row, either zeros or empty. The expectations show
        // that both forms end the hourly values, so 600 from 13:00 is taken.
        String[] next = {"0,9,0,", ",9,,", "0,9,0,", ",9,,", "0,9,0,", "0,9,0,"};
        // 読み取り種別 0 / 1 で選ばれる値（200・207・209 は常に5分値、208 は常に1時間値）
        int[][] expect = {{700, 700}, {700, 600}, {700, 600}, {700, 700}, {600, 600}, {700, 700}};
        for (int i = 0; i < tasks.length; i++) {
            // 沖縄（209）は "," 区切りの1行目、分を5分単位に切り捨てて探す
            String first = tasks[i] == 209 ? "2016/7/1,13:57 UPDATE" : "2016/7/1 13:55 UPDATE";
            // The supply is 1024, with 600 in the hourly section and 700 at 13:55 in the
            // five-minute section: 600*100/1024 = 58.59 truncates to 58, and 700*100/1024 = 68.35
            // truncates to 68.
            String csv = first + "\nピーク時供給力(万kW),時間帯\n1024,13:00-14:00\n\n"
                    + "DATE,TIME,当日実績(万kW),予測値(万kW),使用率(%),供給力(万kW)\n"
                    + "2016/7/1,13:00,600,610,58,1024\n2016/7/1,14:00," + next[i] + "1024\n\n"
                    + "DATE,TIME,当日実績(" + marks[i] + ")(万kW)\n2016/7/1,13:50,690\n2016/7/1,13:55,700\n2016/7/1,14:00,\n";
            for (int type = 0; type < 2; type++) {
                // The expected value alone decides the expected percentage, because only two
                // values, 600 and 700, can appear.
                int now = expect[i][type];
                // For task 209 the comma-separated first line gives an update string with no
                // trailing space. Its 13:57 is looked up as 13:55, which yields 700.
                assertItem(parse(tasks[i], type, csv), tasks[i] == 209 ? "2016/7/1 13:57" : "2016/7/1 13:55 ",
                        now, 1024, now == 700 ? 68 : 58);
            }
        }
    }

    @Test
    public void firstLineWithoutTimeIsUnknown() throws Exception {
        String rows = "2016/7/1,13:55,4050\n2016/7/1,14:00,\n";
        // 時刻がない・時刻の後に空白がない
        for (String first : new String[] {"2016/7/1 UPDATE", "2016/7/1 13:55,UPDATE"}) {
            // Neither first line gives a usable time, so the value, percentage and margin fields
            // come out empty or as 不明 instead of numbers.
            ListItemEp item = parse(203, 0, first + "\n" + HEAD + rows);
            assertEquals(" %", item.getmNowPer());
            assertEquals(" /  万kW", item.getmNowVal());
            assertEquals("不明", item.getmNowLimit());
        }
    }

    /**
     * The region label "地域" is passed through unchanged; the task id and type pick the company
     * rules and the section to read.
     */
    private ListItemEp parse(int taskId, int type, String csv) throws Exception {
        File file = tmp.newFile();
        AppTestSupport.writePage(file.getParentFile(), file.getName(), csv, "MS932");
        return ConvertEpData.getEpDataFromCsv("地域", file.getPath(), taskId, type);
    }

    /**
     * The expected margin is derived as max minus now; for example 5000 and 4000 give "1000 万kW".
     */
    private static void assertItem(ListItemEp item, String update, int now, int max, int per) {
        assertEquals(update, item.getmUpDateTime());
        assertEquals(now + " / " + max + " 万kW", item.getmNowVal());
        assertEquals(per + " %", item.getmNowPer());
        assertEquals((max - now) + " 万kW", item.getmNowLimit());
    }
}
