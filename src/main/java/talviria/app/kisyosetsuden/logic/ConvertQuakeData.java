/*
 * Reads saved HTML pages from three earthquake sources (Tenki, Yahoo and the Japan Meteorological
 * Agency, JMA) line by line and turns each reported quake into a ListItemQuake with a URL, date,
 * epicentre, magnitude, intensity text and a colour resource. Each public method opens its files
 * as UTF-8, skips forward to fixed text markers and cuts values out with indexOf/substring
 * offsets, so each parser depends on the exact line layout of its page. The Yahoo and JMA methods
 * first parse a latest-quake page and then a history page, skipping one history entry so the
 * latest quake is not listed twice. getLevelColor is shared by all three methods to pick a colour
 * from the intensity text. An exception while reading a file is logged and ends parsing of that
 * file, keeping the items already added.
 */
package talviria.app.kisyosetsuden.logic;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemQuake;
import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.StringUtils;
import talviria.app.kisyosetsuden.utils.TimeUtils;

/**
 * 地震情報を得るための各種処理<br>
 * ※以下3種の情報を扱う<br>
 *    → Tenkiの地震情報<br>
 *    → Yahooの地震情報<br>
 *    → 気象庁の地震情報<br>
 */
public class ConvertQuakeData {
    /**
     * Character set for all three readers; the markers below are matched against the decoded text,
     * so a different encoding would stop every search from matching.
     */
    private static final String DEF_ENCODE="UTF-8";
    
    /* 天気情報関連 */
    private static final String TENKI_TD_WIDTH = "<td width=";
	/**
	 * Marks where the Tenki quake table starts; row cells are looked for only from this line on.
	 */
	private static final String TENKI_TABLE_ID = "<table id=";
	/**
	 * Prefix inside the Tenki intensity cell; the level text is taken between the first > and the
	 * next < after it.
	 */
	private static final String TENKI_SINDO_INDEX_LEVEL = "sindo_index_level_";
	/**
	 * Prefix of the link in each Tenki row; the URL is cut starting one character past its end.
	 */
	private static final String TENKI_A_HREF="<a href=";

	/* 地震情報一般 */
    private static final String MAGNI = "マグニ";
    /**
     * Serves two roles: a Tenki cell line starting with it at index 0 means no value, and the JMA
     * latest-quake parser uses it as the placeholder epicentre.
     */
    private static final String HEYPHEN_3 = "---";
    private static final String LINE_3 = "---";
    private static final String NOTHING = "";
    private static final String SPACE = " ";
    private static final String SPACE_ZENKAKU = "　";
    private static final String SPACE_3 = "   ";
    private static final String SPACE_4 = "    ";
    private static final String BR_S = "<br>";
    private static final String BR_E = "</br>";
    private static final String SYOUNARI = "<";
    private static final String DAINARI = ">";
    private static final String TABLE = "</table>";
    private static final String TABLE_START="<table>";
    private static final String TABLE_END="</table>";
    private static final String TD_START="<td>";
    private static final String TD_END="</td>";
    
    /**
     * Shown when a place, magnitude or intensity cannot be read; it contains no level digit, so
     * getLevelColor maps it to the unknown colour.
     */
    private static final String UNCONFIRMED = "未確認";
    private static final String SHINGEN = "震源";
    /**
     * Prefix put before or searched for with intensity values; getLevelColor only accepts a level
     * found after index 0, and this prefix puts the digit at index 2.
     */
    private static final String SHINDO = "震度";
    private static final String MAGNITUDE = "マグニチュード";
    private static final String CORON = ":";
    private static final String YEAR = "年";
    private static final String MONTH = "月";
    private static final String DAY = "日";
    private static final String HOUR = "時";
    private static final String MINUTE = "分";
    private static final String WORD_M = "M";
    private static final String WORD_M_ZENKAKU = "Ｍ";
    private static final String WORD_TO = "と";
    private static final String SHINDO_SPACE = "震度 ";
    private static final String HAPPEN_TIME = "発生時刻";
    private static final String GORO_KANJI = "頃";
    
    /* 震度レベル関連タグ(半角) */
    private static final String LEVEL_1 = "1";
    /**
     * Half-width level markers for getLevelColor; 1 to 4 are tested before the 5 and 6 variants,
     * so a text is classified by the first marker in that order that it contains.
     */
    private static final String LEVEL_2 = "2";
    private static final String LEVEL_3 = "3";
    private static final String LEVEL_4 = "4";
    /**
     * The weak and strong variants of 5 and 6 keep their kanji suffix so the two levels of the
     * same digit get different colours.
     */
    private static final String LEVEL_5_SMALL = "5弱";
    private static final String LEVEL_5_LARGE = "5強";
    private static final String LEVEL_6_SMALL = "6弱";
    private static final String LEVEL_6_LARGE = "6強";
    private static final String LEVEL_7 = "7";
    private static final String LEVEL_8 = "8";
    
    /* 震度レベル関連タグ(全角) */
    private static final String LEVEL_1_ZENKAKU = "１";
    /**
     * Full-width counterparts, so getLevelColor works whether or not the text has already passed
     * through StringUtils.changeStrToZenkaku.
     */
    private static final String LEVEL_2_ZENKAKU = "２";
    private static final String LEVEL_3_ZENKAKU = "３";
    private static final String LEVEL_4_ZENKAKU = "４";
    private static final String LEVEL_5_SMALL_ZENKAKU = "５弱";
    private static final String LEVEL_5_LARGE_ZENKAKU = "５強";
    private static final String LEVEL_6_SMALL_ZENKAKU = "６弱";
    private static final String LEVEL_6_LARGE_ZENKAKU = "６強";
    private static final String LEVEL_7_ZENKAKU = "７";
    private static final String LEVEL_8_ZENKAKU = "８";
    
    /* 震度レベル対応色 */
    private static final String LEVEL_COLOR_1 = "#999999";
    private static final String LEVEL_COLOR_2 = "#9CA7E2";
    private static final String LEVEL_COLOR_3 = "#74A9D6";
    private static final String LEVEL_COLOR_4 = "#51B24C";
    private static final String LEVEL_COLOR_5_SMALL = "#06613c";
    private static final String LEVEL_COLOR_5_LARGE = "#E49B0F";
    private static final String LEVEL_COLOR_6_SMALL = "#FF99FF";
    private static final String LEVEL_COLOR_6_LARGE = "#FF00EA";
    private static final String LEVEL_COLOR_7 = "#FF0022";
    private static final String LEVEL_COLOR_8 = "#6b0000";
    private static final String LEVEL_COLOR_UNKNOWN="#FFBA59";

    
    /* 気象庁掲載地震情報関連 */
    private static final String KISYOTYO_SHINGENCHI="震源地";
    private static final String KISYOTYO_SHINDO_KANSOKU="震度観測";
    private static final String YAHOO_QUAKE_INFO_HEAD_START="<!---地震情報--->";
    private static final String YAHOO_QUAKE_INFO_HEAD_END="<!---/地震情報--->";
    private static final String KISYOTYO_KAKUCHI_NO_SHINDO="各地の震度";
    /**
     * Four characters long, matching the +4 offset used to reach the epicentre on the JMA
     * latest-quake line.
     */
    private static final String KISYOTYO_SHINGENCHI_HA="震源地は";
    private static final String KISYOTYO_NBSP="&nbsp";
    private static final String KISYOTYO_KAKKO_S="（";
    /**
     * Ten characters long, matching the +10 offset used to reach the magnitude value that ends at
     * と.
     */
    private static final String KISYOTYO_MAGUNI_HA="（マグニチュード）は";
    /**
     * Text between the link and the date cell of a JMA history row; the date starts right after
     * it.
     */
    private static final String KISYOTYO_HAPPEN_DATE="</a></td><td nowrap>";
    /**
     * Marks the JMA latest-quake line; the date follows its <br>, and the epicentre and magnitude
     * are searched on the same line.
     */
    private static final String KISYOTYO_ANNOUNCE="気象庁発表<";
    /**
     * A full-width zero at the very start of the JMA latest date is replaced by a full-width
     * space.
     */
    private static final String KISYOTYO_ZERO="０";
    /**
     * Marks the cell before each Yahoo history record; the record data starts on the following
     * line.
     */
    private static final String YAHOO_VALIGN_MIDDLE="valign=middle>";
    private static final String KISYOTYO_DOT_HANKAKU=".";
    private static final String KISYOTYO_DOT_ZENKAKU="．";
	/**
	 * Closes the intensity cell, the last cell of a JMA history row.
	 */
	private static final String KISYOTYO_TD_TR="</td></tr>";
	/**
	 * Lacks the closing >, so any line containing this prefix ends the JMA history loop.
	 */
	private static final String KISYOTYO_TABLE_END="</table";
	/**
	 * Separator between cells of a JMA history row; date, epicentre, magnitude and intensity are
	 * each cut up to the next one, so a row must fit on a single line.
	 */
	private static final String KISYOTYO_TD_NOWRAP="</td><td nowrap>";
	/**
	 * Prefix that marks the line where the next JMA history row begins.
	 */
	private static final String KISYOTYO_TD_NO="<td no";
	private static final String KISYOTYO_INFO_TABLE="infotable";
	private static final String KISYOTYO_INFOBOX="infobox";
	private static final String KISYOTYO_A_HREF="<a href=";
	private static final String DOT_HTML=".html";
	private static final String DOT_HTM=".htm";
	
	/* Yahoo震度関連 */
	private static final String YAHOO_REC_MAX_1="etqk_traffic yjSt\"><p class=\"lft\">";
	/**
	 * Ends the Yahoo total record count; the number sits between YAHOO_REC_MAX_1 and this text.
	 */
	private static final String YAHOO_REC_MAX_2="件中";
	/**
	 * The Yahoo history records lie between this marker and YAHOO_LOG_END; the record loop ends at
	 * the end marker.
	 */
	private static final String YAHOO_LOG_START="<!---履歴--->";
	private static final String YAHOO_LOG_END="<!---/履歴--->";
	/**
	 * Removed from Yahoo dates before they are split into year, month, day, hour and minute.
	 */
	private static final String GORO="ごろ";
	/**
	 * The Tenki total is the text between this and TENKI_REC_COUNT_E, e.g. 20件(全123件): the start
	 * marker ends at index 5, 件) is at index 8, giving 123.
	 */
	private static final String TENKI_REC_COUNT_S="件(全";
	private static final String TENKI_REC_COUNT_E="件)";
	
	
	    
		

	/**
	 * Tenkiの地震情報のリストを生成
	 * ⑴Listに渡す順番<br>
	 *    ⓪最大レコード数<br>
	 *    ①URL<br>
	 *    ②発生日時<br>
	 *    ③震源地<br>
	 *    ④マグニチュード<br>
	 *    ⑤震度レベル<br>
	 * ⑵時刻について<br>
	 *    時・分は2桁に0埋めし「hh:mm」の形にする<br>
	 * @Param filePath 地震の情報があるファイルのパス
	 * @Return List型の地震情報
	 */
	public static List<ListItemQuake> getQuakeListItemFromTenki(String filePath){
		// One item per table row; only the first item later gets the total count.
		List<ListItemQuake> arrayItemQuakeList =new ArrayList<>();
		// Pads hour and minute to two digits, e.g. 7 becomes 07.
		DecimalFormat df = new DecimalFormat("00" );
		String LineStr;
		String myUrl;
		String myDate;
		String myYear;
		String myMonth;
		String myDay;
		String myHour;
		String myMin;
		String myPlace;
		String myMagni;
		String myLevel;
		// Set when </table> is seen or the file runs out; it stops the row loop.
		boolean TableOutFlg=false;
		// If the count text is missing or not numeric, parseInt throws, parsing ends before any
		// row and an empty list is returned.
		int maxRec = 0;
		
		// A null or empty path skips reading entirely and returns an empty list.
		if(filePath!=null && !filePath.equals(NOTHING)){
			BufferedReader br = null;
			try {
	            br = new BufferedReader(
	                    new InputStreamReader(
	                            new FileInputStream(filePath), DEF_ENCODE));
	            
	            /* 最大レコード数(最初だけ)を取得 */
	            LineStr = br.readLine();
	            // The count is read once, from the first line containing 件(全; the table search
	            // then resumes from that same line.
	            while(!(LineStr.indexOf(TENKI_REC_COUNT_S)>=0))
	            {
	            	LineStr = br.readLine();
	            	if(LineStr==null){break;}
	            }
	            // Cuts between the end of 件(全 and the first 件) on the same line and parses it as
	            // an int.
	            maxRec = Integer.parseInt(LineStr.substring(LineStr.indexOf(TENKI_REC_COUNT_S) + TENKI_REC_COUNT_S.length(), LineStr.indexOf(TENKI_REC_COUNT_E)));
	            
	            /* TABLEタグが出てくるまで繰り返し */
	            while(!(LineStr.indexOf(TENKI_TABLE_ID)>=0))
	            {
	            	LineStr = br.readLine();
	            	if(LineStr==null){break;}
	            }
	                         
	            // Each pass handles one row: advance to a line with <td width=, then read four
	            // fixed following lines for date, place, magnitude and intensity.
	            while(!TableOutFlg)
	            {	
		            // The current line is tested before any read, so a row cell on the table-start
		            // line itself is used directly.
		            while(!(LineStr.indexOf(TENKI_TD_WIDTH)>=0))
		            {
			            /* TABLE閉じが来た場合は抜ける */
			            LineStr = br.readLine();
			            if(LineStr==null){
			            	TableOutFlg=true;
			            	break;
			            }
			            // Checked on every line read, so the loop stops at </table> even if more
			            // <td width= lines follow later in the file.
			            if(LineStr.indexOf(TABLE_END)>=0){
			            	TableOutFlg=true;
			            	break;
			            }
		            }
		            if(TableOutFlg){
		            	break;
		            }

					// The URL is cut from one character past <a href= to one character past .htm,
					// e.g. <a href="x.html"> gives x.html with the l of .html kept.
					ListItemQuake addItem = new ListItemQuake();
					
					/* URL取得 */
	            	myUrl = LineStr.substring(
	            				LineStr.indexOf(TENKI_A_HREF)+TENKI_A_HREF.length()+1
	            				,LineStr.indexOf(DOT_HTM)+DOT_HTM.length()+1
	            			);
	            	
	            	/* 日付関連取得 */
	            	LineStr = br.readLine();
	            	// The date line must contain .html; the text starts two characters after it.
	            	LineStr = LineStr.substring(LineStr.indexOf(DOT_HTML)+DOT_HTML.length()+2);
	            	// Stops one character before the first <, so that character is excluded from
	            	// the date.
	            	myDate = LineStr.substring(
								0
								,LineStr.indexOf(SYOUNARI)-1
	            			);
	            	// Year, month and day are the text before 年, between 年 and 月, and between 月
	            	// and 日, e.g. 2015年3月5日 gives 2015, 3 and 5.
	            	myYear = myDate.substring(
								0
								,myDate.indexOf(YEAR)
							);
	            	myMonth = myDate.substring(
								myDate.indexOf(YEAR)+1
								,myDate.indexOf(MONTH)
	    	        		);
	            	myDay = myDate.substring(
								myDate.indexOf(MONTH)+1
								,myDate.indexOf(DAY)
	    	        		);
	            	myDate=TimeUtils.getDateToyyyymmdd(myYear, myMonth, myDay, true,false);	            	
	            	
	            	addItem.setmUrl(myUrl);
	            	
	            	// Hour and minute come from LineStr after its first space, not from myDate,
	            	// e.g. 14時7分 gives 14 and 7.
	            	LineStr = LineStr.substring(LineStr.indexOf(SPACE)+1);
	            	myHour = LineStr.substring(
								0
								,LineStr.indexOf(HOUR)
	    	        		);
	            	myMin = LineStr.substring(
								LineStr.indexOf(HOUR)+1
								,LineStr.indexOf(MINUTE)
	    	        		);
	        	    // With that example this appends 14:07 to the formatted date; non-numeric hour
	        	    // or minute text makes parseInt throw and ends parsing.
	        	    myDate=myDate+SPACE+df.format(Integer.parseInt(myHour))+CORON+df.format(Integer.parseInt(myMin));
					addItem.setmDate(myDate);

					/* 場所関連取得 */
	            	LineStr = br.readLine();
		            // A value beginning with --- means no data; otherwise the line is trimmed and
		            // its <td> and </td> tags removed.
		            if(LineStr.indexOf(HEYPHEN_3)==0){
						myPlace=UNCONFIRMED;
					}else{
						myPlace=LineStr.trim().replace(TD_START,NOTHING).replace(TD_END,NOTHING);
					}
					addItem.setmPlace(myPlace);

					/* マグニチュード取得 */
	            	LineStr = br.readLine();	            	
		            // Same rule as the place: --- at index 0 gives 未確認.
		            if(LineStr.indexOf(HEYPHEN_3)==0){
						myMagni=UNCONFIRMED;
					}else{
						myMagni=LineStr.trim().replace(TD_START,NOTHING).replace(TD_END,NOTHING);
					}

	            	/* 震度関連取得 */
	            	LineStr = br.readLine();
	            	// If the row has no sindo_index_level_ marker, substring(-1) throws outside
	            	// the inner try and parsing ends with the rows already collected.
	            	LineStr = LineStr.substring(LineStr.indexOf(TENKI_SINDO_INDEX_LEVEL));
	            	// Only the cut below is guarded, so a marker line without a usable > and <
	            	// yields 未確認 instead of ending the loop.
	            	try {
	            	            		
	            		// Takes the text between the first > and the first < after the marker, so
	            		// a level 3 cell gives 震度3.
	            		myLevel=SHINDO
		            			+LineStr.substring(
										LineStr.indexOf(DAINARI)+1
										,LineStr.indexOf(SYOUNARI)
				        		);		            		
	    	        }
	    	        catch(Exception e){
	    	        	myLevel=UNCONFIRMED;
	    	        }
	            	addItem.setmLevel(StringUtils.changeStrToZenkaku(myLevel));

					 /* リストアイテムの作成、追加 */
	            	addItem.setmMagni(StringUtils.changeStrToZenkaku(myMagni));
		            // The colour is taken from myLevel before zenkaku conversion; getLevelColor
		            // accepts both widths.
		            addItem.setmLvColor(getLevelColor(myLevel));
					arrayItemQuakeList.add(addItem);
	            	
	            	if(LineStr==null){
		            	break;
		            }
	            }
			}
	        catch(Exception e){
	            // Any exception here (missing marker, null line, bad number) stops reading this
	            // file; items already added are still returned.
	            LogUtils.v("Mylog", "getQuakeInfo_from_tenki:" + e.toString());
	        }
	        finally{
	            if(br != null){
	                try{
	                    br.close();
	                }
	                catch(Exception e){
	                    LogUtils.v("Mylog", "getQuakeInfo_from_tenki_finally:" + e.toString());
	                }
	            }
	        }
		}	
		
		/* MAXレコード件数を追加 */
		if(arrayItemQuakeList.size()>0){
			// The total count is stored on the first item only, and only when at least one row was
			// parsed.
			arrayItemQuakeList.get(0).setMaxRec(maxRec);
		}
		return arrayItemQuakeList;
	}

	/**
	 * Yahooの地震情報のリストを生成
	 * 　→地震情報のページがある場合、その情報もあわせて取得する
	 * (1)地震情報の要素<br>
	 *    ⓪最大レコード数<br>
	 * 　 1発生日時<br>
	 *    2震源地<br>
	 *    3マグニチュード<br>
	 *    4震度<br>
	 * (2)地震情報履歴の取得
	 * 
	 * @Param newFile 最新の地震情報があるファイルのパス
	 * @Param listFile 地震情報の履歴があるファイルのパス
	 * @Return List型の地震情報
	 */
	public static List<ListItemQuake> getQuakeListItemFromYahoo(String newFile,String listFile){
		// Holds the latest quake first when it is parsed, then the history records in page order.
		List<ListItemQuake> arrayItemYahoo = new ArrayList<>();
		int maxRec = 0;
	    BufferedReader br = null;
		// Set when YAHOO_LOG_END is met while looking for the next record; it ends the record
		// loop.
		boolean Endflg=false;
		
		
		/*  最新の地震情報の処理を行う */
		if(newFile!=null && (!newFile.equals(SPACE) && !newFile.equals(NOTHING))){
	         try{
	        	 String myStr ;
	        	 ListItemQuake myItem;

	        	 br = new BufferedReader(
					new InputStreamReader(
						new FileInputStream(newFile), DEF_ENCODE));
				// Each search loop below resumes from the current line, so the markers must appear
				// in this order: block header, 発生時刻, 震源, マグニ, 震度.
				myStr = br.readLine();

				/* 地震情報の見出しまで読み進める */
				while(myStr.indexOf(YAHOO_QUAKE_INFO_HEAD_START)<0){
					myStr = br.readLine();
					if(myStr==null){
						break;
					}
				}

				myItem = new ListItemQuake();	
				// The latest item links to a fixed overview page rather than a URL taken from the
				// file.
				myItem.setmUrl("http://typhoon.yahoo.co.jp/weather/jp/earthquake/index.html");

				/* 日付取得 */
				/* 「発生時刻」の次の行に日付があるため、その行をStringUtils.getMyValueFromHtmlで参照 */
				while(myStr.indexOf(HAPPEN_TIME)<0){
					myStr = br.readLine();
					if(myStr==null){
						break;
					}
				}
				// The date is on the line after 発生時刻; StringUtils.getMyValueFromHtml extracts it
				// and ごろ is removed.
				myStr = br.readLine();
				String myDate = StringUtils.getMyValueFromHtml(myStr).replace(GORO,NOTHING);
				// Example 2015年3月5日 14時7分: year 2015, month 3, day 5, hour 14 (between the first
				// space and 時), minute 7 (between 時 and 分).
				String myYear = myDate.substring(
									0
									,myDate.indexOf(YEAR)
								);
				String myMonth = myDate.substring(
									myDate.indexOf(YEAR)+1
									,myDate.indexOf(MONTH)
	    	        			);
				String myDay = myDate.substring(
									myDate.indexOf(MONTH)+1
									,myDate.indexOf(DAY)
	    	        			);
				String myHour = myDate.substring(
									myDate.indexOf(SPACE)+1
									,myDate.indexOf(HOUR)
	    	        			);
				String myMin = myDate.substring(
									myDate.indexOf(HOUR)+1
									,myDate.indexOf(MINUTE)
	    	        			);
				myDate=TimeUtils.getDateToyyyymmdd(myYear, myMonth, myDay, true,false)+SPACE
				+TimeUtils.getTimeTohhmm(myHour, myMin);
				myItem.setmDate(myDate);
				
				/* 場所取得 */
				while(myStr.indexOf(SHINGEN)<0){
					myStr = br.readLine();
					if(myStr==null){
						break;
					}
				}
				// The place is read from the line after the 震源 line without storing it in myStr,
				// so the next search starts again at the 震源 line; four spaces are appended.
				String myPlace = StringUtils.getMyValueFromHtml_YahooPlace(br.readLine());
				myItem.setmPlace(myPlace+SPACE_4);

				/* マグニチュード取得 */
				while(myStr.indexOf(MAGNI)<0){
					myStr = br.readLine();
					if(myStr==null){
						break;
					}
				}	
				// Read from the line after the マグニ line; Ｍ is prefixed only when the converted
				// value lacks it, so it is never doubled.
				String myMagni = StringUtils.changeStrToZenkaku(
											StringUtils.getMyValueFromHtml(br.readLine()));
				if(myMagni.indexOf(WORD_M_ZENKAKU)<0){
					myMagni=WORD_M_ZENKAKU+myMagni;
				}

				/* 最大震度取得(取得できない場合は「未確認」扱いとする) */
				while(myStr.indexOf(SHINDO)<0){
					myStr = br.readLine();
					// Stopping at the block's end marker keeps a 震度 outside the info block from
					// being used; the level is then read from this same line, not the next.
					if(myStr==null || myStr.indexOf(YAHOO_QUAKE_INFO_HEAD_END)>=0){
						break;
					}
				}

				String myLevel;
				// When the end marker was reached first, myStr lacks 震度 and the level becomes 未確認,
				// which gets the unknown colour.
				if(myStr.indexOf(SHINDO)>=0){
					// Half-width spaces are removed from the converted text, so 震度 4 and 震度4 end
					// up identical.
					myLevel =StringUtils.changeStrToZenkaku(
											StringUtils.getMyValueFromHtml(myStr)
										).replace(SHINDO,SHINDO_SPACE).replace(SPACE,NOTHING);
				}else{
					myLevel =UNCONFIRMED;
				}

				myItem.setmLevel(StringUtils.changeStrToZenkaku(myLevel));
				myItem.setmMagni(StringUtils.changeStrToZenkaku(myMagni));
				myItem.setmLvColor(getLevelColor(myLevel));
				arrayItemYahoo.add(myItem);
	         }
	         catch(Exception e){
	           // A failure here only drops the latest item; the history file below is still read.
	           LogUtils.v("Mylog", "getQuakeInfo_from_yahoo_New:" + e.toString());
	         }
	         finally{
	        	 if(br != null){
	        	    try{
	                   br.close();
	               }
	               catch(Exception e){
	                    LogUtils.v("Mylog", "getQuakeInfo_from_yahoo_New_finally:" + e.toString());
	               }
	             }
	         }
		}

		/* 地震情報の履歴を取得する */
        try{
  
		// Runs whether or not the latest-quake page was parsed.
		if (listFile!=null && (!listFile.equals(NOTHING))){
	    	// br is reused; the latest-quake reader was already closed in its own finally block.
	    	br=null;
		    br = new BufferedReader(
				new InputStreamReader(
					new FileInputStream(listFile), DEF_ENCODE));
			String LineStr= br.readLine();
			while(!(LineStr.indexOf(YAHOO_LOG_START)>=0))
		    {
				LineStr = br.readLine();
				if(LineStr==null){break;}
		    }
			/* 最大レコード数(最初だけ)を取得 */
			if(maxRec==0){
			    try {
					// The total is the number between the marker and 件中, e.g. the marker followed
					// by 250件中 gives 250; on failure it is logged and maxRec stays 0.
					while(!(LineStr.indexOf(YAHOO_REC_MAX_1)>=0))
				    {
						LineStr = br.readLine();
						if(LineStr==null){break;}
				    }
					maxRec = Integer.parseInt(	
										LineStr.substring(
											LineStr.indexOf(YAHOO_REC_MAX_1)+YAHOO_REC_MAX_1.length(),
											LineStr.indexOf(YAHOO_REC_MAX_2)
										)
									);
				}
				catch(Exception e){
					LogUtils.e("Mylog", "★★★★★★★★★★★★★★★★★★:maxRecの取得に失敗_@:"+Log.getStackTraceString(e));
				}
			}
	    
			// Moves to the first record marker, then reads one line further before records are
			// located.
			while(!(LineStr.indexOf(YAHOO_VALIGN_MIDDLE)>=0))
		    {
				LineStr = br.readLine();
				if(LineStr==null){break;}
		    }
			LineStr = br.readLine();
	    
			/* 最新の地震情報のファイルがある場合は、履歴の先頭の1件を読み飛ばす */
			if(newFile!=null && !newFile.equals(SPACE) && !newFile.equals(NOTHING)){
				// Skipping one record keeps the latest quake, already added from newFile, from
				// appearing twice.
				while(!(LineStr.indexOf(YAHOO_VALIGN_MIDDLE)>=0))
			    {
					LineStr = br.readLine();
					if(LineStr==null){break;}
			    }
		        LineStr = br.readLine();
			}
	        // Each record spans consecutive lines: the line after valign=middle> holds URL and
	        // date, the second line after it the place, the third the magnitude, the fourth the
	        // intensity.
	        while(!(LineStr.indexOf(YAHOO_LOG_END)>=0))
	        {	        	
	            // A new item is created before the search, but it is added only after a full
	            // record has been read.
	            ListItemQuake addItem=new ListItemQuake();
		    
				/* 次の地震情報が出てくるまで繰り返し */
		        while(!(LineStr.indexOf(YAHOO_VALIGN_MIDDLE)>=0))
			    {
					LineStr = br.readLine();
					if(LineStr==null){
						break;
					}
					// Reaching the end marker sets Endflg so the outer loop ends too.
					if((LineStr.indexOf(YAHOO_LOG_END)>=0)){
						Endflg=true;
						break;
					}
			    }	
				if(Endflg){
					break;
				}

		        // This line yields both the URL (site root plus the path from
		        // StringUtils.getMyUrlFromHtml_yahoo) and the date.
		        LineStr = br.readLine();
				
				/* URL取得 */
		        addItem.setmUrl(
		        	"http://typhoon.yahoo.co.jp/"+StringUtils.getMyUrlFromHtml_yahoo(LineStr)
		        );
				
				/* 日付取得 */
		        LineStr = StringUtils.getMyDateFromHtml_yahoo(LineStr);
	        	// Split the same way as the latest date: 年, 月, 日, the first space, 時 and 分 bound
	        	// the five parts.
	        	String myDate = LineStr.replace(GORO,NOTHING);
				String myYear = myDate.substring(
									0
									,myDate.indexOf(YEAR)
								);
				String myMonth = myDate.substring(
									myDate.indexOf(YEAR)+1
									,myDate.indexOf(MONTH)
	    	        			);
				String myDay = myDate.substring(
									myDate.indexOf(MONTH)+1
									,myDate.indexOf(DAY)
	    	        			);
				String myHour = myDate.substring(
									myDate.indexOf(SPACE)+1
									,myDate.indexOf(HOUR)
	    	        			);
				String myMin = myDate.substring(
									myDate.indexOf(HOUR)+1
									,myDate.indexOf(MINUTE)
	    	        			);
				myDate=TimeUtils.getDateToyyyymmdd(myYear, myMonth, myDay, true,false)
				+SPACE+TimeUtils.getTimeTohhmm(myHour, myMin);
				addItem.setmDate(myDate);
				
				/* 場所取得 */
	            LineStr = br.readLine();
	            LineStr = br.readLine();
				// Values come from StringUtils.getMyValueFormHtml_Kakko; the place gets four
				// trailing spaces like the latest item.
				String myPlace = StringUtils.getMyValueFormHtml_Kakko(LineStr);
				addItem.setmPlace(myPlace+SPACE_4);
	            LineStr = br.readLine();
	            
				/* マグニチュード取得 */
				String myMagni = WORD_M_ZENKAKU+StringUtils.getMyValueFormHtml_Kakko(LineStr);
	            LineStr = br.readLine();
	            
				/* 震度関連取得 */
				String myLevel =SHINDO+StringUtils.getMyValueFormHtml_Kakko(LineStr);
				addItem.setmLevel(StringUtils.changeStrToZenkaku(myLevel));
				addItem.setmMagni(StringUtils.changeStrToZenkaku(myMagni));
				addItem.setmLvColor(getLevelColor(myLevel));
				
				
				/* 震度が判別できない場合は「未確認」とし、マグニチュードは空にする */
				if(addItem.getmLvColor()==R.color.color_quake_level_unknown){
					addItem.setmLevel(UNCONFIRMED);
					addItem.setmMagni(NOTHING);
				}

				 /* リストアイテムの作成、追加 */
				arrayItemYahoo.add(addItem);
	        	
	        }
	    }
        }
	       catch(Exception e){
	           // An exception ends history parsing; records already added stay in the list.
	           LogUtils.v("Mylog", "getQuakeInfo_from_yahoo_List:" + e.toString());
	       }
	       finally{
                try{
                    // If no reader was ever created, br is null and the resulting exception is
                    // caught and logged below.
                    br.close();
                }
                catch(Exception e){
                	 LogUtils.v("Mylog", "getQuakeInfo_from_yahoo_finally:" + e.toString());
                }
	       }
	    

	    // The count is stored only when it was parsed as a positive number and there is an item to
	    // carry it.
	    if(arrayItemYahoo.size()>0 && maxRec>0){
	    	arrayItemYahoo.get(0).setMaxRec(maxRec);
	    }
	    return arrayItemYahoo;
	}
	
	
	/**
	 * 気象庁掲載済地震のリストを生成
	 * ※新着情報はnewFile、過去履歴はlistFileに記されているので両方見る
     *   ここで見る必要があるものは以下の通り
     *   <1>新着情報
     *   発生日時： 「気象庁発表」の行の<br>以後、「分」まで
     *   震源地： 「震源地は」＜XX＞「&nbsp」(なければ「（」)まで
     *   マグニチュード：「（マグニチュード）は」＜X＞「と」まで
     *   震度：　「震度」X
     *   <2>履歴情報
     *   <td nowrap>で区切られた発生日時、震源地、マグニチュード、震度
	 * Listに渡す順番<br>
	 *    ①URL<br>
	 *    ②発生日時<br>
	 *    ③震源地<br>
	 *    ④マグニチュード<br>
	 *    ⑤震度レベル<br>
	 * @Param newFile 新着情報のファイルのパス
	 * @Param listFile 一覧ページ(リストの全データ)のファイルのパス
	 * @Return List型の地震情報
	 */
	public static List<ListItemQuake> getQuakeListItemFromKishotyo(String newFile,String listFile){
		// The latest quake (if parsed) comes first, followed by the history rows.
		List<ListItemQuake> arrayItemQuakeList =new ArrayList<>();
		String NewQuakeDate=NOTHING;	// 新着情報が取れなければ空のまま（一覧はどの行も読み飛ばさない）
		
		
	  /*  まずは新着情報を表示 */
	  if(newFile!=null && (!newFile.equals(NOTHING))){
		
			BufferedReader br = null;
	        try{
                 br = new BufferedReader(
					new InputStreamReader(
						new FileInputStream(newFile), DEF_ENCODE));
                 
                String LineStr=br.readLine();
                
                /* infoboxが出てくるまでBR */
                while(!(LineStr.indexOf(KISYOTYO_INFOBOX)>=0))
                {
                	// The announcement line is searched only after the infobox marker, so an
                	// earlier match is ignored.
                	LineStr = br.readLine();
                	if(LineStr==null){break;}
                }
				/* 気象庁発表が出てくるまで */
				while(!(LineStr.indexOf(KISYOTYO_ANNOUNCE)>=0))
	            {
					LineStr = br.readLine();
					if(LineStr==null){break;}
	            }
				// The announcement line must hold the date, epicentre and magnitude together; they
				// are cut from it in that order.
				ListItemQuake addItem=new ListItemQuake();
					//URL分
					addItem.setmUrl("http://www.jma.go.jp/jp/quake/");
					
					//　発生日時（先頭の「０」は全角空白に置き換える）
					LineStr = LineStr.substring(LineStr.indexOf(BR_S)+4); 
					// The offset 4 is the length of <br>; the date runs up to and including the
					// first 分.
					String WorkStr = StringUtils.changeStrToZenkaku(
										LineStr.substring(
											0
											,LineStr.indexOf(MINUTE)+1)
										);
					// Only a zero at index 0 is replaced; later zeros stay.
					if(WorkStr.indexOf(KISYOTYO_ZERO)==0){
						WorkStr=SPACE_ZENKAKU+WorkStr.substring(1);
					}
					addItem.setmDate(WorkStr);
			    
			    //　震源地分（「&nbsp」がなければ「（」までを取る）
			        if(LineStr.indexOf(KISYOTYO_SHINGENCHI)>=0){
			        	// +4 skips 震源地は; the place ends at &nbsp, or at （ when &nbsp is absent,
			        	// e.g. 震源地は茨城県南部&nbsp gives 茨城県南部. The magnitude search then uses only the
			        	// text after 震源地は.
			        	LineStr=LineStr.substring(LineStr.indexOf(KISYOTYO_SHINGENCHI_HA)+4);
			        	if(LineStr.indexOf(KISYOTYO_NBSP)>=0){
			        		addItem.setmPlace(LineStr.substring(0,LineStr.indexOf(KISYOTYO_NBSP)).trim()+SPACE_3);
			        	}else{
			        		addItem.setmPlace(LineStr.substring(0,LineStr.indexOf(KISYOTYO_KAKKO_S)).trim()+SPACE_3);
			        	}
			        }else{
						// Without an epicentre the place shows --- and the magnitude is searched
						// on the unchanged line.
						addItem.setmPlace(HEYPHEN_3+SPACE_3);
			        }
			        
			    //　マグニ分
			        String NewMagni;
			        if(LineStr.indexOf(KISYOTYO_MAGUNI_HA)>=0){
			        	// +10 skips （マグニチュード）は and the value ends at the first と, e.g. は5.3と gives
			        	// Ｍ5.3 before conversion.
			        	LineStr=LineStr.substring(LineStr.indexOf(KISYOTYO_MAGUNI_HA)+10);
			        	NewMagni =WORD_M_ZENKAKU+LineStr.substring(
			        								0
			        								,LineStr.indexOf(WORD_TO));
			        }else{
			        	NewMagni=UNCONFIRMED;
			        }
			    
			    //　震度分（「各地の震度」「震度観測」以外の「震度」を含む行か、TABLE閉じが見つかるまでBR）
			        for(int i=0;i<=3;i++){
                    	// Reads at most four following lines, stopping at the first that contains
                    	// 震度 but is not the 各地の震度 or 震度観測 heading; the announcement line itself is
                    	// not checked.
                    	LineStr = br.readLine();
				        if(LineStr.indexOf(SHINDO)>=0 && LineStr.indexOf(KISYOTYO_KAKUCHI_NO_SHINDO)<0 && LineStr.indexOf(KISYOTYO_SHINDO_KANSOKU)<0){
				        	break;
				        }
                    }
			        // If the last line read lacks 震度, reading continues until one has it, the file
			        // ends or </table> appears; at </table> the level becomes 未確認.
			        while(!(LineStr.indexOf(SHINDO)>=0))
                    {
			        	LineStr = br.readLine();
			        	if(LineStr==null || LineStr.indexOf(TABLE_END)>=0){break;}
                    }
			        
			        String NewLevel;
			        if(LineStr.indexOf(SHINDO)>=0){
			        	LineStr=LineStr.substring(LineStr.indexOf(SHINDO));
			        	if(LineStr.indexOf(SPACE_ZENKAKU)>=0){
			        		NewLevel =LineStr.substring(
			        					        0
			        					        ,LineStr.indexOf(SPACE_ZENKAKU));
			        	}else if(LineStr.indexOf(TD_END)>=0){
			        		NewLevel =LineStr.substring(
			        			                0
			        			                ,LineStr.indexOf(TD_END));
			        	}else{
			        		NewLevel =UNCONFIRMED;
			        	}
			        }else{
			        	NewLevel =UNCONFIRMED;		        	
			        }
			        // Spaces are removed after conversion; the colour below uses the unconverted
			        // NewLevel.
			        addItem.setmLevel(StringUtils.changeStrToZenkaku(NewLevel).replace(SPACE,NOTHING));
					addItem.setmMagni(StringUtils.changeStrToZenkaku(NewMagni));	
					addItem.setmLvColor(getLevelColor(NewLevel));
					
					
					arrayItemQuakeList.add(addItem);
					// The stored date is later searched for in each history row so the same quake
					// is skipped once.
					NewQuakeDate=addItem.getmDate();
	                 
	                }
	            catch(Exception e){
	                Log.v("Mylog", "getQuakeInfo_from_kishotyo_New:" + e.toString());
	            }
	            finally{
	                 try{
	                      br.close();
	                 }
	                 catch(Exception e){
	                      Log.v("Mylog", "getQuakeInfo_from_kishotyo_New_finally:" + e.toString());
	                 }
	            }
	        }
	        
	    	/*  過去履歴を表示 */
		    if(listFile!=null && (!listFile.equals(NOTHING))){
		    	BufferedReader br=null;
			    try{
	                 br = new BufferedReader(
						new InputStreamReader(
							new FileInputStream(listFile), DEF_ENCODE));
	                 
	                 String LineStr=br.readLine();
	                    // 0: the latest quake not yet found in the list; 1: the current row
	                    // matched and is skipped; 2: a row was skipped and no further rows are
	                    // compared.
	                    int Pathflg=0;

		                 /* TABLEタグが出てくるまで繰り返し */
		                   while(!(LineStr.indexOf(KISYOTYO_INFO_TABLE)>=0))
		                   {
		                	  LineStr = br.readLine();
		                	  if(LineStr==null){break;}
		                   }
		                   // Each pass advances to a line containing <td no and turns that single
		                   // line into one item; any line containing KISYOTYO_TABLE_END ends the
		                   // loop.
		                   while(!(LineStr.indexOf(KISYOTYO_TABLE_END)>=0))
		                   {	
		                       int endflg=0;
		                	   // The current line is tested first, so the infotable line itself
		                	   // can serve as the first row.
		                	   while(!(LineStr.indexOf(KISYOTYO_TD_NO)>=0)){
					                /* TABLE閉じが来た場合は抜ける */
					                LineStr = br.readLine();
					                if(LineStr==null){
					                	break;
					                }
					                if(LineStr.indexOf(KISYOTYO_TABLE_END)>=0){
	                                    endflg=1;
	                                    break;
	                                 }	
		                	   }
		                	   if(endflg==1){break;}
		                   	
		                        /* 新着情報と同じ地震は1件だけ読み飛ばす */
		                        if(Pathflg==0){
		                        	// The date must be found at an index above 0; only the first
		                        	// matching row is skipped, later rows with the same date are
		                        	// kept.
		                        	if(LineStr.indexOf(NewQuakeDate)>0){
		                        		Pathflg=1;
		                        	}
		                        }
		                        if(Pathflg==1){
		                        	Pathflg=2;
		                        	// Reading one line moves past the skipped row, since the row
		                        	// search tests the current line first.
		                        	LineStr = br.readLine();
		                        }else{		                        	
		   
				                     ListItemQuake addItem=new ListItemQuake();
				                 	/* URL取得 */
				                     addItem.setmUrl(
				                    		 "http://www.jma.go.jp/jp/quake/"+
				                    		 LineStr.substring(
				                    				 LineStr.indexOf(KISYOTYO_A_HREF)+10,
				                    				 LineStr.indexOf(DOT_HTML)+5
				                    		 )
				                 	);
				                 	/* 日付取得 */
	                                LineStr = LineStr.substring(LineStr.indexOf(KISYOTYO_HAPPEN_DATE)+KISYOTYO_HAPPEN_DATE.length());
	                                 // The date is the cell after the link, with 頃 removed.
	                                 addItem.setmDate(
	                                		 (LineStr.substring(
	             				                 0,
	             				                 LineStr.indexOf(KISYOTYO_TD_NOWRAP)
	             			                 )).replace(GORO_KANJI,NOTHING));
	                                 
	                                /* 震源地取得(空白埋め) */
	                                LineStr = LineStr.substring(LineStr.indexOf(KISYOTYO_TD_NOWRAP)+KISYOTYO_TD_NOWRAP.length());
	                                 // The place cell is trimmed, its full-width spaces removed
	                                 // and three spaces appended, matching the latest item's
	                                 // padding.
	                                 addItem.setmPlace(
	                                		 LineStr.substring(
	             				                 0
	             				                 ,LineStr.indexOf(KISYOTYO_TD_NOWRAP)).trim().
	                                 			 replace(SPACE_ZENKAKU,NOTHING)+SPACE_3);
	                              		               
	                              		               
	                              	/* マグニ取得 */
	                                LineStr = LineStr.substring(LineStr.indexOf(KISYOTYO_TD_NOWRAP)+KISYOTYO_TD_NOWRAP.length());
	                                // Full-width dots become half-width before the value goes
	                                // through changeStrToZenkaku.
	                                String MyMagni =LineStr.substring(
	                             		               0
	           				                 ,LineStr.indexOf(KISYOTYO_TD_NOWRAP)).replace(KISYOTYO_DOT_ZENKAKU, KISYOTYO_DOT_HANKAKU);
	                              		               
                              		               
	                                /* 震度取得 */
	                                LineStr = LineStr.substring(LineStr.indexOf(KISYOTYO_TD_NOWRAP)+KISYOTYO_TD_NOWRAP.length());
	                                String MyLevel ;
	                                // A cell without 震度 gives 未確認; otherwise the text up to
	                                // </td></tr> with spaces removed, e.g. 震度 3 becomes 震度3.
	                                if(LineStr.indexOf(SHINDO)>=0){                               		               
                               		    MyLevel =LineStr.substring(
                                		               0
                                		               ,LineStr.indexOf(KISYOTYO_TD_TR)).replace(SPACE,NOTHING);
	                                }else{
                               		    MyLevel =UNCONFIRMED;
	                                }
	         	                    addItem.setmLevel(StringUtils.changeStrToZenkaku(MyLevel));
	         				        addItem.setmMagni(StringUtils.changeStrToZenkaku(MyMagni));
	         	                    // Colour comes from the unconverted MyLevel; getLevelColor
	         	                    // accepts both widths.
	         	                    addItem.setmLvColor(getLevelColor(MyLevel));
	         	                   
	         	                    arrayItemQuakeList.add(addItem);
		                        }
					 
		                   }
	                 
	            }
	            catch(Exception e){
	                // An exception ends history parsing; rows already added stay in the list.
	                Log.v("Mylog", "getQuakeInfo_from_kishotyo_List:" + e.toString());
	            }
	            finally{
	                 try{
	                      br.close();
	                 }
	                 catch(Exception e){
	                      Log.v("Mylog", "getQuakeInfo_from_kishotyo_List_finally:" + e.toString());
	                 }
	            }            	    	 
		     }

		return arrayItemQuakeList;
	}
	
	/**
	 * 震度のレベルから、表示に使う色を取得する
	 * @Param	myClass 震度情報
	 * 			REMARK：レベルは全角半角どちらでも、先頭以外の位置に含まれていれば見つけられるようにする
	 * @Return　背景色
	 */
	public static int getLevelColor(String myClass){
		int result;
		// Tests run in this order and the first hit wins; the level must appear after index 0, so
		// a bare 3 is unknown while 震度3 matches at index 2. Example: 震度5強 has no 1 to 4 and no 5弱,
		// so it gets the 5_large colour.
		if(myClass.indexOf(LEVEL_1)>0 ||myClass.indexOf(LEVEL_1_ZENKAKU)>0){
			result=R.color.color_quake_level_1;
		}else if(myClass.indexOf(LEVEL_2)>0 ||myClass.indexOf(LEVEL_2_ZENKAKU)>0){
			result=R.color.color_quake_level_2;
		}else if(myClass.indexOf(LEVEL_3)>0 ||myClass.indexOf(LEVEL_3_ZENKAKU)>0){
			result=R.color.color_quake_level_3;
		}else if(myClass.indexOf(LEVEL_4)>0 ||myClass.indexOf(LEVEL_4_ZENKAKU)>0){
			result=R.color.color_quake_level_4;
		}else if(myClass.indexOf(LEVEL_5_SMALL)>0 ||myClass.indexOf(LEVEL_5_SMALL_ZENKAKU)>0){
			result=R.color.color_quake_level_5_small;
		}else if(myClass.indexOf(LEVEL_5_LARGE)>0 ||myClass.indexOf(LEVEL_5_LARGE_ZENKAKU)>0){
			result=R.color.color_quake_level_5_large;
		}else if(myClass.indexOf(LEVEL_6_SMALL)>0 ||myClass.indexOf(LEVEL_6_SMALL_ZENKAKU)>0){
			result=R.color.color_quake_level_6_small;
		}else if(myClass.indexOf(LEVEL_6_LARGE)>0 ||myClass.indexOf(LEVEL_6_LARGE_ZENKAKU)>0){
			result=R.color.color_quake_level_6_large;
		}else if(myClass.indexOf(LEVEL_7)>0 ||myClass.indexOf(LEVEL_7_ZENKAKU)>0){
			result=R.color.color_quake_level_7;
		}else if(myClass.indexOf(LEVEL_8)>0 ||myClass.indexOf(LEVEL_8_ZENKAKU)>0){
			result=R.color.color_quake_level_8;
		}else{
			// Also reached for 未確認 and empty text; a null argument throws NullPointerException at
			// the first indexOf.
			result=R.color.color_quake_level_unknown;  // 取得できなかった場合
		}
		
		// Returns a colour resource id, not a colour value; the Yahoo parser compares it with
		// R.color.color_quake_level_unknown.
		return result;
	}
	
}
