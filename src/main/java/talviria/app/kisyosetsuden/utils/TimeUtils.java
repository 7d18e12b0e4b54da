/*
 * Builds time and date strings, either from caller-supplied parts or from Calendar.getInstance for
 * the current time. Input parts go through StringUtils.changeStrtoHankaku so full-width digits can
 * be parsed, then DecimalFormat("00") pads them to two digits. Weekday names come from
 * DateFormatSymbols in the default locale.
 */
package talviria.app.kisyosetsuden.utils;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeUtils {
	
/*時間・日付出力///////////////////////////////////////////*/
	
	/**
	 * 時刻をhh:mmに変更
	 * @param myHour
	 * @param myMinute
	 * @param mySecond
	 * @param needSecond
	 * @return
	 */
	public static String getNowTimeTohhmm(String myHour , String myMinute , String mySecond , boolean needSecond) {

		String returnStr = "";		
		DecimalFormat df = new DecimalFormat("00");		
		String strHour = StringUtils.changeStrtoHankaku(myHour);		
		String strMinute = StringUtils.changeStrtoHankaku(myMinute);

		// parseInt runs after the half-width conversion, so "９" works and gives "09". Input that
		// is not a number throws NumberFormatException. "00" pads to two digits at least, so
		// values over 99 keep all their digits.
		strHour = df.format(Integer.parseInt(strHour));
		strMinute = df.format(Integer.parseInt(strMinute));

		if(needSecond){
			// mySecond is added as given, with no half-width conversion and no padding.
			returnStr =strHour+":"+strMinute+":"+mySecond;
		}else{
			returnStr =strHour+":"+strMinute;
		}
	
		return returnStr;

	}



	/**
	 * yyyyMMdd文字をyyyy/mm/dd (曜日など)にする
	 * @param myYear
	 * @param myMonth
	 * @param myDay
	 * @param NeedWeek
	 * @param needJapanese
	 * @return
	 */
	public static String getDateToyyyymmdd(String myYear , String myMonth , String myDay , boolean NeedWeek , boolean needJapanese) {

		String returnStr = "";
		// getShortWeekdays is indexed by Calendar.SUNDAY through SATURDAY (1 to 7) and index 0 is
		// empty, so DAY_OF_WEEK can index it directly.
		String[] shortWeek = new DateFormatSymbols().getShortWeekdays();

		DecimalFormat df = new DecimalFormat("00");
		String strSlash = "/";
		myYear = StringUtils.changeStrtoHankaku(myYear);		
		myMonth = StringUtils.changeStrtoHankaku(myMonth);
		myDay = StringUtils.changeStrtoHankaku(myDay);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR,Integer.parseInt(myYear));
		// Calendar months start at 0, hence the -1. The Calendar is lenient, so an out-of-range
		// day rolls into the next month for the weekday, while the text below still shows the
		// number as given.
		cal.set(Calendar.MONTH,Integer.parseInt(myMonth)-1);
		cal.set(Calendar.DATE,Integer.parseInt(myDay));	

		// Month and day are padded, so "３" and "5" become "03" and "05". The year is used as
		// given, without padding.
		myMonth = df.format(Integer.parseInt(myMonth));
		myDay = df.format(Integer.parseInt(myDay));

		if(needJapanese){
			returnStr =myYear + "年"+myMonth+"月"+myDay+"日";

		}else{
			returnStr = myYear+strSlash+myMonth+strSlash+myDay;
		}

		if(NeedWeek){
			int myweek = cal.get(Calendar.DAY_OF_WEEK);
			// This variant adds a space before and after the parentheses; getDateTommdd adds none.
			returnStr = returnStr + " (" + shortWeek[myweek] + ") ";
		}
		return returnStr;
	}

	/**
	 * yyyyMMdd文字をmm/dd (曜日など)にする
	 * @param myYear
	 * @param myMonth
	 * @param myDay
	 * @param NeedWeek
	 * @param needJapanese
	 * @return
	 */
	public static String getDateTommdd(String myYear , String myMonth , String myDay , boolean NeedWeek, boolean needJapanese) {

		String returnStr = "";
		DecimalFormat df = new DecimalFormat("00");
		String[] shortWeek = new DateFormatSymbols().getShortWeekdays();

		String strSlash = "/";
		myYear = StringUtils.changeStrtoHankaku(myYear);		
		myMonth = StringUtils.changeStrtoHankaku(myMonth);
		myDay = StringUtils.changeStrtoHankaku(myDay);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR,Integer.parseInt(myYear));
		cal.set(Calendar.MONTH,Integer.parseInt(myMonth)-1);
		cal.set(Calendar.DATE,Integer.parseInt(myDay));	

		myMonth = df.format(Integer.parseInt(myMonth));
		myDay = df.format(Integer.parseInt(myDay));

		if(needJapanese){
			returnStr =myMonth+"月"+myDay+"日";

		}else{
			returnStr = myMonth+strSlash+myDay;
		}

		if(NeedWeek){
			int myWeek = cal.get(Calendar.DAY_OF_WEEK);
			returnStr = returnStr +  "("+shortWeek[myWeek]+")";

		}

		return returnStr;
	}

	/**
	 * The same conversion as getNowTimeTohhmm with no seconds: "9" and "５" give "09:05".
	 */
	public static String getTimeTohhmm(String myHour , String myMinute){
		String returnStr = "";


		DecimalFormat df = new DecimalFormat("00");

		myHour = StringUtils.changeStrtoHankaku(myHour);
		myMinute = StringUtils.changeStrtoHankaku(myMinute);

		myHour = df.format(Integer.parseInt(myHour));
		myMinute = df.format(Integer.parseInt(myMinute));

		returnStr = myHour+":"+myMinute;

		return returnStr;
	}
	
	/**
	 * 現在の時間の分を整数として取得する
	 * @return
	 */
	public static int calcuNowTimeMinute(){

		Calendar cal = Calendar.getInstance();

		// Minutes since midnight on the 24-hour clock: 13:45 gives 13*60+45 = 825.
		return cal.get(Calendar.HOUR_OF_DAY)*60
				+ cal.get(Calendar.MINUTE);

	}

	/**
	 * 現在の時間の秒を整数として取得する
	 * @return
	 */
	public static int calcuNowTimeSecond(){
		Calendar cal = Calendar.getInstance();

		// Seconds since midnight: 13:45:10 gives (825)*60+10 = 49510.
		return (cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE)) * 60 + cal.get(Calendar.SECOND);
	}


	/**
	 * 現在の時刻を取得
	 * 
	 */
	public static String getNowTimehhmmss(boolean formated , boolean needMilliSecond){

		Calendar cal = Calendar.getInstance();
		DecimalFormat df = new DecimalFormat("00");
		int intHour = cal.get(Calendar.HOUR_OF_DAY);
		int intMinute = cal.get(Calendar.MINUTE);
		int intSecond = cal.get(Calendar.SECOND);
		int intMs= cal.get(Calendar.MILLISECOND);

		String strHour = df.format(intHour);
		String strMinute = df.format(intMinute);
		String strSecond = df.format(intSecond);
		// Milliseconds are padded to three digits, so 42 becomes "042".
		String strMs = new DecimalFormat("000").format(intMs);
		String returnTime;

		//formatを付けるかどうか
		if(formated){
			returnTime = strHour+":"+strMinute+":"+strSecond;
		}else{
			returnTime = strHour+strMinute+strSecond;
		}

		//ミリ秒を付けるかどうか
		if(needMilliSecond){

			//formatを付けるかどうか
			if(formated){
				// With formatting, the milliseconds follow a colon as well: 9:05:07.042 gives
				// "09:05:07:042", or "090507042" without formatting.
				returnTime = returnTime + ":" + strMs;
			}else{
				returnTime = returnTime + strMs;
			}
		}

		return returnTime;
	}

	public static String getFrontday(String baseDate , int frontCount){


		return "";
	}
	/**
	 * 日付を取得する
	 * mmの2桁形式
	 * @param formated trueの時/を挟む
	 * @return
	 */
	public static String getTodayStrmmdd(boolean formated){

		Calendar cal = Calendar.getInstance();
		DecimalFormat df = new DecimalFormat("00");
		// Month and day are each padded to two digits: month 3 and day 7 give "03/07" or "0307".
		int intMonth = cal.get(Calendar.MONTH)+1; //月は0始まりなので+1する
		int intDay = cal.get(Calendar.DATE);

		String strMonth = df.format(intMonth);
		String strDay = df.format(intDay);
		String returnDate;

		if(formated){
			returnDate = strMonth+"/"+strDay;
		}else{
			returnDate = strMonth+strDay;
		}

		return returnDate;
	}



	/**
	 * 日付を取得する
	 * yyyymmddの2桁形式
	 * @param formated trueの時/を挟む
	 * @return
	 */
	public static String getTodayStryyyymmdd (boolean formated){

		Calendar cal = Calendar.getInstance();
		DecimalFormat df = new DecimalFormat("00");
		int intYear = cal.get(Calendar.YEAR);
		int intMonth = cal.get(Calendar.MONTH)+1; //月は0始まりなので+1する
		int intDay = cal.get(Calendar.DATE);



		// The year is not padded, unlike month and day.
		String strYear = String.valueOf(intYear); //フォーマット使う為に一応
		String strMonth = df.format(intMonth);
		String strDay = df.format(intDay);
		String returnDate;

		if(formated){
			returnDate = strYear+"/"+strMonth+"/"+strDay;
		}else{
			returnDate = strYear + strMonth+strDay;
		}

		return returnDate;
	}

	
	
}
