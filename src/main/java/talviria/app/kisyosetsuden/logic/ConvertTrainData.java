/*
 * Reads a saved UTF-8 HTML page line by line and builds a ListItemTrain for each row, filtered by
 * area and by status. The scan jumps to the next area header or row marker and remembers the
 * latest area name in MyAria. For each kept row it reads a fixed run of lines: the company line,
 * the status line, the info line, then one skipped line. Scanning stops at a "common-right-div"
 * line or a line containing "traffic-box", and any read or parse failure is logged, with the rows
 * gathered so far returned.
 */
package talviria.app.kisyosetsuden.logic;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemTrain;
import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.utils.StringUtils;


public class ConvertTrainData {

    private static final String startPointWord = "traffic-box";
    private static final String trafficinfobox = "trafficinfo-box";
    private static final String ridStr = "r id=";

    /**
     * AllArea and problemArea are the filter and status values that turn off area filtering, or
     * drop rows whose status holds "○".
     */
    private static final String commonRightDiv = "common-right-div";
    private static final String AllArea = "全エリア";
    private static final String problemArea = "問題有のみ";

    private static final String astarisk = "*";


    public static List<ListItemTrain> getTrainListItem(String filePath, String filter, String status) {

        List<ListItemTrain> listTr = new ArrayList<>();

        boolean TrGetflg = false;
        String MyAria = "";
        String LineStr = "";

        ListItemTrain addItem = null;

        boolean EmdFlg = false;

        BufferedReader br = null;
        try {
            if(filePath != null) {

                br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));

                // The initial empty LineStr makes the inner loop read at once; at end of file
                // readLine gives null, the next indexOf throws into the catch, and the list built
                // so far is kept.
                while(LineStr.indexOf(startPointWord) < 0) {

                    // Stops at an area-header line or a line with "r id=" past its first
                    // character; a "common-right-div" line seen first ends all scanning.
                    while((LineStr.indexOf(trafficinfobox) < 0) && (LineStr.indexOf(ridStr) <= 0)){


                        if (LineStr.indexOf(commonRightDiv) > 0) {
                            EmdFlg = true;
                            break;
                        }

                        LineStr = br.readLine();

                    }

                    if ( EmdFlg ) break;

                    // MyAria keeps its value across rows, so each row after a header gets that
                    // header's area until the next header appears.
                    if (LineStr.indexOf(trafficinfobox) > 0) {
                        LineStr = br.readLine();
                        if (LineStr.indexOf("<h2>") > 0) {
                            MyAria = StringUtils.getMyValueFormHtml_Kakko(LineStr);
                        }
                    }

                    // With filter "全エリア" every area passes; otherwise only an exact match is kept,
                    // and rows of other areas are not parsed as the scan moves on.
                    if (filter.equals(AllArea)) {
                        TrGetflg = true;
                    }else if(MyAria.equals(filter)) {
                        TrGetflg = true;
                    } else {
                        TrGetflg = false;
                    }

                    if(TrGetflg) {


                        addItem = new ListItemTrain();

                        addItem.setAria("  " + MyAria);

                        // Row fields start at the "r id=" line, and the next line containing
                        // "company" supplies the corporation and the URL through StringUtils.
                        if ( LineStr.indexOf(ridStr) < 0) {
                            while (LineStr.indexOf(ridStr) < 0) {
                                LineStr = br.readLine();
                            }
                        }

                        while (LineStr.indexOf("company") < 0) {
                            LineStr = br.readLine();
                        }

                        addItem.setCorporation(StringUtils.getMyValueFormHtml_Line(LineStr));

                        String url = StringUtils.getMyValueFormHtml_Url(LineStr);

                        // Keeps only the part after a '*' found past the first character, e.g.
                        // "abc*def" gives "def".
                        if( url.indexOf(astarisk) > 0 ) {
                            url = url.substring(url.indexOf(astarisk)+1);
                        }

                        addItem.setUrl(url);

                        // The line right after the company line holds the status, read with
                        // getMyValueFormHtml_Alt and padded with one space on each side.
                        String myProblem = StringUtils.getMyValueFormHtml_Alt(br.readLine());
                        addItem.setStatus(" " + myProblem + " ");


                        // Without a link, the info is the text between the first ">" and the first
                        // "</"; with links, the anchor texts are joined with "・", e.g. "<td><a
                        // href=x>A</a><a href=y>B</a></td>" gives "A・B".
                        LineStr = br.readLine();
                        String MyInfo;
                        if (LineStr.indexOf("href=") < 0) {
                            MyInfo = LineStr.substring(LineStr.indexOf(">") + 1, LineStr.indexOf("</"));
                        } else {

                            LineStr = LineStr.substring(LineStr.indexOf("><a") + 3);
                            LineStr = LineStr.substring(LineStr.indexOf(">") + 1);
                            MyInfo = LineStr.substring(0, LineStr.indexOf("</a"));
                            // Each pass jumps two ">" (past "</a>" and the next opening tag), then
                            // keeps the text up to "</a" with the stray "<" removed.
                            while (LineStr.indexOf("href=") > 0) {
                                LineStr = LineStr.substring(LineStr.indexOf(">") + 1);
                                LineStr = LineStr.substring(LineStr.indexOf(">") + 1);
                                MyInfo = MyInfo + "・" + LineStr.substring(0, LineStr.indexOf("</a") + 1).replace("<", "");
                            }
                        }

                        addItem.setInfo(" " + MyInfo);

                        // One more line closes the row and is skipped.
                        br.readLine();

                        // Colours follow the status mark: "○" gets the normal set, "△" the problem
                        // set, and anything else the nothing set.
                        if (addItem.getStatus().indexOf("○") >= 0) {
                            addItem.setLineColor(R.color.color_train_line_normal);
                            addItem.setInfoColor(R.color.color_train_info_normal);
                            addItem.setInfoBackColor(R.color.color_train_back_normal);
                        } else if (addItem.getStatus().indexOf("△") >= 0) {
                            addItem.setLineColor(R.color.color_train_line_problem);
                            addItem.setInfoColor(R.color.color_train_info_problem);
                            addItem.setInfoBackColor(R.color.color_train_back_problem);
                        } else {
                            addItem.setLineColor(R.color.color_train_line_nothing);
                            addItem.setInfoColor(R.color.color_train_info_nothing);
                            addItem.setInfoBackColor(R.color.color_train_back_nothing);
                        }

                        // Because the status is padded, a "○" sits at index 1 and the > 0 test
                        // finds it; such rows are dropped when status is "問題有のみ".
                        if( status.equals(problemArea) && addItem.getStatus().indexOf("○") >0 ) {
                            TrGetflg = false;
                        }

                        if( TrGetflg ) {
                            listTr.add(addItem);
                        }
                    }

                    // Reads the next line, so the outer test and the next inner scan both start
                    // from fresh input.
                    LineStr = br.readLine();
                }
            }
        } catch (Exception e) {
            Log.v("Mylog", "getTrainInfo_from_text@" + e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Log.v("Mylog", "getTrainInfo_from_text_finally@" + e.toString());
                }
            }
        }
        return listTr;
    }
}
