/*
 * Reads one Shift-JIS CSV file from disk and turns it into a ListItemEp showing the current value
 * against the maximum, a percentage and the remaining margin. The task id picks the marker strings
 * and can force either the 5-minute or the hourly reading mode. Parsing runs line by line in a
 * fixed order: the update line, the maximum on the third line, the "当日実績" section, then the
 * current-value row. Any failure is logged, and the item is still built from whichever fields were
 * filled; each field starts as an empty string.
 */
package talviria.app.kisyosetsuden.logic;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;

import talviria.app.kisyosetsuden.ListItem.ListItemEp;
import talviria.app.kisyosetsuden.constants.ApiParameters;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.TerminalUtils;


public class ConvertEpData {
    private static final String SHIFT_JIS = "SHIFT-JIS";

    public static ListItemEp getEpDataFromCsv(String resourceName, String filePath, int taskId,
                                              int csvLoadType) {
        // These task ids override the csvLoadType the caller passed; every other id keeps the
        // caller's value.
        if ( taskId == ApiParameters.API_TASK_ID_EP_KYUSYU_CSV ) {
                csvLoadType = AppConstants.EP_GET_TYPE_1hour;
            } else if ( taskId == ApiParameters.API_TASK_ID_EP_HOKKAIDOU_CSV || taskId == ApiParameters.API_TASK_ID_EP_SHIKOKU_CSV ||
                    taskId == ApiParameters.API_TASK_ID_EP_OKINAWA_CSV ) {
            csvLoadType = AppConstants.EP_GET_TYPE_5min;
        }

        String WorkStr="";

        String myVal_Update = "",
                myVal_MaxVal  = "",
                myVal_NowVal  = "",
                myVal_NowPer  = "";

        int MyMaxVal = 0;

        ListItemEp addItem = null;

        String UpDateTime;

        String LineStr;

        String CheckStr_5minData;
        String CheckStr_LastVal;

        // CheckStr_5minData is the heading that opens the 5-minute block; CheckStr_LastVal marks
        // the first hourly row after the latest value, so the row before it is the one used.
        if ( taskId == ApiParameters.API_TASK_ID_EP_TYUBU_CSV ) {
            CheckStr_5minData = "６分間隔値";
            CheckStr_LastVal = ":00,,";
        } else if ( taskId == ApiParameters.API_TASK_ID_EP_SHIKOKU_CSV ) {
            CheckStr_5minData = "6分間隔値";
            CheckStr_LastVal = ":00,,";
        } else if ( taskId == ApiParameters.API_TASK_ID_EP_KANSAI_CSV ) {
            CheckStr_5minData = "瞬間値";
            CheckStr_LastVal = ":00,0,";
        } else if ( taskId == ApiParameters.API_TASK_ID_EP_OKINAWA_CSV ) {
            CheckStr_5minData = "5分間値";
            CheckStr_LastVal = ",0,";
        } else {
            CheckStr_5minData = "５分間隔値";
            CheckStr_LastVal = ",0,";
        }

        BufferedReader br = null;
        try {
            if (filePath != null) {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), SHIFT_JIS));
                LineStr = br.readLine();

                // For OKINAWA the first line loses " UPDATE" and its commas become spaces; the
                // time after the first space is rounded down to a five-minute step using its last
                // digit, e.g. "X 13:47" gives MinNum 7 and UpDateTime ",13:45,".
                if ( taskId == ApiParameters.API_TASK_ID_EP_OKINAWA_CSV ) {

                    myVal_Update = LineStr.replace(" UPDATE", "").replace(",", " ");

                    UpDateTime = myVal_Update.substring(myVal_Update.indexOf(" ") + 1);

                    UpDateTime = UpDateTime.replace(" ","");
                    int MinNum = Integer.parseInt(myVal_Update.substring(myVal_Update.length()-1));
                    if(MinNum <= 4) {
                        UpDateTime = UpDateTime.substring(0,UpDateTime.length()-1) + "0";
                    }else{
                        UpDateTime = UpDateTime.substring(0,UpDateTime.length()-1) + "5";
                    }
                    UpDateTime = "," + UpDateTime + ",";

                } else {

                    // Other tasks drop "UPDATE" and all commas and keep the word after the first
                    // space, which needs a space after it, e.g. "D 13:05 Z" gives ",13:05,"; the
                    // surrounding commas let it match a whole CSV field below.
                    myVal_Update = LineStr.replace("UPDATE", "").replace(",","");

                    UpDateTime = myVal_Update.substring(myVal_Update.indexOf(" ")+1);

                    UpDateTime = "," + UpDateTime.substring(0, UpDateTime.indexOf(" "))+ ",";

                }

                // The second line is skipped; the first field of the third line is the maximum,
                // truncated to an int, e.g. "1523.8,..." becomes "1523".
                br.readLine();
                LineStr = br.readLine();
                myVal_MaxVal = LineStr.substring(0, LineStr.indexOf(","));
                MyMaxVal = (int)Double.parseDouble(myVal_MaxVal);
                myVal_MaxVal = String.valueOf(MyMaxVal);

                // A null line at end of file makes indexOf throw, and the catch below absorbs it.
                while (LineStr.indexOf("当日実績") < 0) {
                    LineStr = br.readLine();
                }

                if ( csvLoadType == AppConstants.EP_GET_TYPE_5min ) {

                    // Each pass keeps the previous raw line in LineStrOneOld; a row containing
                    // UpDateTime is kept whole, other rows are cut to the text from their second
                    // comma on, and a cut form of just "," (nothing after the second comma) ends
                    // the scan, leaving WorkStr on the last row with a value.
                    while (LineStr.indexOf(CheckStr_5minData) < 0) {
                        LineStr = br.readLine();
                    }
                    String LineStrOneOld;
                    do {
                        LineStrOneOld = LineStr;
                        LineStr = br.readLine();

                        if(LineStr == null) {
                        break;
                        }

                        if (LineStr.indexOf(UpDateTime) >= 0) {
                            WorkStr = LineStr;
                            break;
                        }

                        LineStr = LineStr.substring(LineStr.indexOf(",") + 1);
                        LineStr = LineStr.substring(LineStr.indexOf(","));

                        if (LineStr.length() == 1 ) {
                            break;
                        }
                        WorkStr = LineStr;

                    } while (LineStr.indexOf(UpDateTime) < 0);


                    // Dropping one field and then taking the text after the next comma works on
                    // both forms: a whole row "t,13:45,812,..." gives "812,...", and a cut form
                    // ",812" gives "812", because indexOf returns -1 and substring(0) keeps the
                    // rest.
                    if (taskId == ApiParameters.API_TASK_ID_EP_OKINAWA_CSV) {
                        // If the row contains ",,", the value is read from the previous raw line
                        // instead.
                        if ( WorkStr.indexOf(",,") >= 0 ) {
                            WorkStr = LineStrOneOld;
                            WorkStr = WorkStr.substring(WorkStr.indexOf(",") + 1);
                            myVal_NowVal    = WorkStr.substring(WorkStr.indexOf(",") + 1);
                        } else {
                            WorkStr = WorkStr.substring(WorkStr.indexOf(",") + 1);
                            myVal_NowVal    = WorkStr.substring(WorkStr.indexOf(",") + 1);
                        }
                    } else {
                        WorkStr = WorkStr.substring(WorkStr.indexOf(",") + 1);
                        myVal_NowVal = WorkStr.substring(WorkStr.indexOf(",") + 1);
                        // An empty value falls back the same way to the previous raw line.
                        if(myVal_NowVal.equals("")) {
                            WorkStr = LineStrOneOld;
                            WorkStr = WorkStr.substring(WorkStr.indexOf(",") + 1);
                            myVal_NowVal = WorkStr.substring(WorkStr.indexOf(",") + 1);
                        }
                    }

                    // Keeps only the first field when more columns follow.
                    if(myVal_NowVal.indexOf(",") > 0) {
                        myVal_NowVal    = myVal_NowVal.substring(0, myVal_NowVal.indexOf(","));
                    }

                } else if (csvLoadType == AppConstants.EP_GET_TYPE_1hour) {

                    // Hourly mode reads until the first line containing CheckStr_LastVal, leaving
                    // WorkStr on the line before it, then takes its third field, e.g. "a,b,812,0"
                    // gives "812".
                    do {
                        LineStr = br.readLine();

                        if(LineStr == null) {
                            break;
                        }

                        if (LineStr.indexOf(CheckStr_LastVal) >= 0) {
                            break;
                        }

                        WorkStr = LineStr;

                    }while(LineStr.indexOf(CheckStr_LastVal) < 0);

                    WorkStr = WorkStr.substring(WorkStr.indexOf(",") + 1);
                    WorkStr = WorkStr.substring(WorkStr.indexOf(",") + 1);
                    myVal_NowVal = WorkStr.substring(0, WorkStr.indexOf(",") );

                }

                // The int cast truncates toward zero, e.g. "812.6" becomes "812".
                int NowVal = (int)Double.parseDouble(myVal_NowVal);
                myVal_NowVal = String.valueOf(NowVal);

                BigDecimal Hundred = new BigDecimal("100");

                // Scales the ratio returned by TerminalUtils.divideInt by 100 and keeps the text
                // before the decimal point.
                myVal_NowPer = String.valueOf(new BigDecimal(TerminalUtils.divideInt(myVal_NowVal,myVal_MaxVal)).multiply(Hundred));
                if(myVal_NowPer.indexOf(".") != 0) {
                    myVal_NowPer = myVal_NowPer.substring(0,myVal_NowPer.indexOf("."));
                }

            }
        } catch (Exception e) {
            // A read or parse failure is only logged; the fields keep the values they had, and the
            // item below is still built.
            Log.v("Mylog", "getElectrico_from_Csv:" + e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Log.v("Mylog", "getElectrico_from_Csv_finally:" + e.toString());
                }
            }
        }

        // An item is returned even when filePath is null or parsing failed, with the empty fields
        // showing around the " / " and " %" text.
        addItem = new ListItemEp();
        addItem.setmResourceName(resourceName);
        addItem.setmTaksId(taskId);
        addItem.setmUpDateTime(myVal_Update );
        addItem.setmNowVal(myVal_NowVal + " / " + myVal_MaxVal+  " 万kW");
        addItem.setmNowPer(myVal_NowPer + " %");

        try {
            // The margin is the maximum minus the current value, e.g. "1500" and "1200" give "300
            // 万kW"; an empty or non-integer field makes parseInt throw, and "不明" is shown instead.
            addItem.setmNowLimit(String.valueOf(Integer.parseInt(myVal_MaxVal) - Integer.parseInt(myVal_NowVal)) + " 万kW");
        }catch (Exception e) {
            addItem.setmNowLimit("不明");
            LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★getEpDataFromCsv:parseInt error_@:" + Log.getStackTraceString(e));
        }
        return addItem;
    }
}
