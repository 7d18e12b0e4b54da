/*
 * Scrapes a search-results HTML page into a GoogleSearchResultEntity by plain string searching on
 * fixed markup fragments. It first checks for the no-hit message, then cuts a token between
 * hashTag and hashEndTag and drops everything up to the results heading. It then walks the rows
 * one at a time; each pass trims the response past the earliest row head, so the loop always
 * advances. Within a row, URL, title, domain, date and snippet are cut in that order from a
 * shrinking copy, so each search begins where the previous field ended.
 */
package talviria.app.kisyosetsuden.logic;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.entity.GoogleSearchResultEntity;
import talviria.app.kisyosetsuden.entity.GoogleWebEntity;
import talviria.app.kisyosetsuden.utils.LogUtils;


public class ConvertGoogleSearch {


    private static String noHit = "</em>に一致する情報は見つかりませんでした。";

    private static String hashTag        = "url=/search?q=";
    private static String hashEndTag     = "&amp;hl=ja";
    private static String searchResultTag = ">検索結果<";

    /**
     * The two row heads never overlap: rowHead_2 needs a quote right after g, which rowHead_1
     * lacks, so any position matches at most one of them.
     */
    private static String rowHead_1  = "<div class=\"g card-section\">";
    private static String rowHead_2  = "<div class=\"g\">";

    private static String  domainTagStart   = "<cite class=\"_Rm";
    private static String  domainTagEnd     = "</cite>";

    private static String  urlTagStart     = "<a href=\"";
    private static String  urlTagEnd       = "\"";
    private static String  urlAppDlTagStart     = " data-url=\"";
    private static String  urlAppDlTagEnd       = "\"";

    /**
     * titleTagStart and infoTagStart are a bare ">", so each takes the first tag end after
     * wherever the row copy was last cut.
     */
    private static String  titleTagStart   = ">";
    private static String  titleTagEnd     = "</a>";

    private static String  dateTagStart    = "<span class=\"f\">";
    private static String  dateTagEnd      = "</span>";

    private static String  movieDataTagStart    = "<div class=\"f slp\">";
    private static String  movieDataTagEnd      = "</div>";

    private static String  infoTagStart    = ">";
    private static String  infoTagEnd      = "</span>";

    private static String  hitWordStart    = "<em>";
    private static String  hitWordEnd      = "</em>";

    private static String  AND_STR = "&";

    public static GoogleSearchResultEntity getGoogleSearchResultList(String response) {
        GoogleSearchResultEntity result = new GoogleSearchResultEntity();

        List<GoogleWebEntity> googleWebEntityList = new ArrayList<>();

        // A no-hit page returns the entity with an empty hashStr_ and no list.
        if(response.indexOf(noHit) >= 0) {
            return result;
        }

        try {
            // The token is the text between the first hashTag and the following hashEndTag, e.g.
            // "url=/search?q=abc&amp;hl=ja" gives "abc".
            String hashStr = response.substring(response.indexOf(hashTag)+hashTag.length());

            hashStr = hashStr.substring(0, hashStr.indexOf(hashEndTag));
            result.setHashStr_(hashStr);

            // Row heads that appear before the results heading are dropped here and never parsed.
            response = response.substring(response.indexOf(searchResultTag)+searchResultTag.length());

            int count = 1;

            while((response.indexOf(rowHead_1)) >= 0 || ((response.indexOf(rowHead_2)) >= 0)) {

                GoogleWebEntity addData = new GoogleWebEntity();

                String rowHeadLine;

                // Takes whichever row head comes first, so card-section rows and plain rows are
                // read in page order.
                if( response.startsWith(rowHead_1, indexOfRowHead(response)) ) {
                    rowHeadLine = rowHead_1;
                }else{
                    rowHeadLine = rowHead_2;
                }

                // Cutting past the head consumes it, so the next pass finds the following row.
                response = response.substring(response.indexOf(rowHeadLine) + rowHeadLine.length());

                String MyOneString;

                // The row text runs up to the next row head, or to the end of the response for the
                // last row.
                if ( indexOfRowHead(response) < 0 ) {
                    MyOneString = response;
                } else {
                    MyOneString = response.substring(0, indexOfRowHead(response) - 1);
                }

                LogUtils.v("Mylog", "-------------------------------------------------------");

                // The link comes from the first href, otherwise from data-url; with neither, url
                // stays empty and the title search starts from the beginning of the row.
                if (MyOneString.indexOf(urlTagStart) >= 0) {
                    MyOneString = MyOneString.substring((MyOneString.indexOf(urlTagStart)) + urlTagStart.length());
                    addData.seturl(MyOneString.substring(0, MyOneString.indexOf(urlTagEnd)));
                }else if(MyOneString.indexOf(urlAppDlTagStart) >= 0 ) {
                    MyOneString = MyOneString.substring((MyOneString.indexOf(urlAppDlTagStart)) + urlAppDlTagStart.length());
                    addData.seturl(MyOneString.substring(0, MyOneString.indexOf(urlAppDlTagEnd)));
                }

                LogUtils.v("Mylog", "count @:" + count);
                LogUtils.v("Mylog", "url   @:" + addData.geturl());

                // The title is the text after the next ">" up to "</a>", e.g. "u\">Title</a>"
                // gives "Title".
                MyOneString = MyOneString.substring((MyOneString.indexOf(titleTagStart)) + titleTagStart.length());
                addData.settitle(MyOneString.substring(0, MyOneString.indexOf(titleTagEnd)));
                LogUtils.v("Mylog", "title @:" + addData.gettitle());

                String domain = "";
                // The domain lies between the ">" after the cite start and "</cite>"; everything
                // from the first "&" on is dropped, e.g. "abc&rsaquo;def" gives "abc".
                if (MyOneString.indexOf(domainTagStart) >= 0) {
                    MyOneString = MyOneString.substring((MyOneString.indexOf(domainTagStart)) + domainTagStart.length());
                    domain =  MyOneString.substring(MyOneString.indexOf(titleTagStart)+1, MyOneString.indexOf(domainTagEnd));
                    MyOneString = MyOneString.substring(MyOneString.indexOf(domainTagEnd) + domainTagEnd.length());
                }

                if( domain.indexOf( AND_STR ) >= 0 ){
                    domain = domain.substring(0, domain.indexOf( AND_STR ));
                }
                addData.setdomain(domain);

                LogUtils.v("Mylog", "domain@:" + addData.getdomain());

                // The date comes from the f span with " - " and "スマホ対応" removed, else from the f
                // slp block; if neither is present, the fixed "見つかりませんでした" text is stored.
                if (MyOneString.indexOf(dateTagStart) >= 0) {
                    MyOneString = MyOneString.substring((MyOneString.indexOf(dateTagStart)) + dateTagStart.length());
                    String date = MyOneString.substring(0, MyOneString.indexOf(dateTagEnd));
                    date = date.replace(" - ","");
                    date = date.replace("スマホ対応","");

                    addData.setdate(date);

                } else if(MyOneString.indexOf(movieDataTagStart) >= 0) {
                    MyOneString = MyOneString.substring((MyOneString.indexOf(movieDataTagStart)) + movieDataTagStart.length());
                    addData.setdate(MyOneString.substring(0, MyOneString.indexOf(movieDataTagEnd)));
                } else {
                    addData.setdate("見つかりませんでした");
                }

                LogUtils.v("Mylog", "date  @:" + addData.getdate());

                // The snippet is the text after the next ">" up to the following "</span>".
                MyOneString = MyOneString.substring((MyOneString.indexOf(infoTagStart)) + infoTagStart.length());
                addData.setinfo(MyOneString.substring(0, MyOneString.indexOf(infoTagEnd)));
                LogUtils.v("Mylog", "info  @:" + addData.getinfo());

                googleWebEntityList.add(addData);
                count++;
            }


            LogUtils.v("Mylog", " ");
            LogUtils.v("Mylog", "    _result.size@:" + googleWebEntityList.size());

            result.setGoogleWebEntityList_(googleWebEntityList);

        }catch (Exception ex) {
            // A missing fragment can make substring throw, which ends the walk at that row.
            LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★ ConvertGoogleSearch_Exception@:" + Log.getStackTraceString(ex));
            // 読めた行までは返す（1行も読めなければ失敗のまま）
            if (googleWebEntityList.size() > 0) {
                result.setGoogleWebEntityList_(googleWebEntityList);
            }
        }
        return result;
    }

    /**
     * 行の頭（card-section の行・普通の行の先に現れるほう）の位置。無ければ -1
     */
    private static int indexOfRowHead(String str) {
        int head1 = str.indexOf(rowHead_1);
        int head2 = str.indexOf(rowHead_2);
        // Returns the smaller non-negative index: head1 50 and head2 20 give 20; head1 -1 gives
        // head2 as it is; both -1 give -1.
        if (head1 < 0 || (head2 >= 0 && head2 < head1)) {
            return head2;
        }
        return head1;
    }
}
