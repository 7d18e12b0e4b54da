package talviria.app.kisyosetsuden.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {
	
	public static String getUrlBase(String url){
		
		return url.substring(0 , url.lastIndexOf("/")+1);
	}
	
	
	/**
	 * EditText用の入力チェック
	 * 数字のみのinputfilter オブジェクトを返す
	*/
	public static InputFilter getInputFilterNumberOnly() {
		// キーボード入力変換クラス生成
		InputFilter inputFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				
				// 0～9までの数字のみ設定可能とする
				if (!source.toString().matches("^[0-9]+$")) { 
					return "";
				}
				return source;
			}
		};
		
		// フィルター設定戻り値
		return inputFilter;
	}
	
	/**
	 * EditText用の入力チェック　メールアドレスのみのinputfilter オブジェクトを返す
	 */
	public static InputFilter getInputFilterMailAdress() {
		// キーボード入力変換クラス生成
		InputFilter inputFilter = new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				
				// 英数字と@ . _ - などのみ設定可能とする
				if (!source.toString().matches("^[0-9a-zA-Z@\\.\\_\\-]+$")) { 
					return "";
				}
				return source;
			}
		};
		
		// フィルター設定戻り値
		return inputFilter;
	}




	/**
	 * 各行当たりのMaxを取得し、その値でellipsizeを行う
	 * @param view
	 * @param maxLines
	 * @param where
	 */
	public static void setMultilineEllipsize(TextView view, int maxLines, TextUtils.TruncateAt where) {

		// Only when the text has more lines than allowed. avail adds up the widths used by the
		// first maxLines lines (two lines of 300 and 280 px give 580 px). The whole text is then
		// cut with TextUtils.ellipsize to fit that total width. getLayout needs the view to have
		// been laid out.
		if (maxLines < view.getLineCount()) {
			
			float avail = 0f;
			for (int i = 0; i < maxLines; i++) {
				avail += view.getLayout().getLineMax(i);
			}
			CharSequence ellipsizedText = TextUtils.ellipsize(view.getText(),
					view.getPaint(), avail, where);
			view.setText(ellipsizedText);
		}
	}

	/**
	* @param str
	* @return
	*/
	public static boolean isNumber(String str){
		// 整数のみ(マイナスも許可する)
			String regex = "\\A[-]?[0-9]+\\z";
		
			Pattern p = Pattern.compile(regex);
			Matcher matcher = p.matcher(str);
		
			// \A and \z anchor the whole input, so find works as a full match: "-12" is true,
			// while "+3", "1.5" and "" are false.
			return matcher.find();
		}

	/**
	 * Jsonオブジェクトから指定のキー項目の値を取得する(文字列にする)
	 * @param Data jsonのオブジェクト
	 * @param getKey 取得するのキー項目
	 * @return
	 */

	public static String getValueFromJson(JSONObject Data , String getKey){
		String result="";

		try {
			// getString turns numeric and boolean values into text. A missing key throws
			// JSONException, which is caught, and "" is returned; LogUtils.e prints nothing.
			result = Data.getString(getKey);

		} catch (Exception e) {
			LogUtils.e("Mylog", "StringUtils:" + "getValueFromJson:" + Log.getStackTraceString(e));
		}

		return result;
	}



	/**
	 * " ,  "で区切られたJsonに変更する
	 * @param FieldNames
	 * @return
	 */
	public static String setFieldListJson(String[] FieldNames){

		// Each name becomes a JSON string element, so {"a","b"} gives ["a","b"], with quoting and
		// escaping handled by JSONArray.
		JSONArray work = new JSONArray();
		int fMax = FieldNames.length;
		for(int i=0 ; i < fMax ;i++){
			work.put(FieldNames[i]);
		}

		return work.toString();

	}


	/**
	 * Javaでレターハントリ は数字に含まないから
	 * @param unicode
	 * @return
	 */
	public static String decodeFromUnicode(String unicode){

		String[] codeStrs = unicode.split("\\\\u");
		int[] codePoints = new int[codeStrs.length - 1];
		for (int i = 0; i < codePoints.length; i++) {
			codePoints[i] = Integer.parseInt(codeStrs[i + 1], 16);
		}
		return new String(codePoints, 0, codePoints.length);
	}



	/**
	 * 絵文字などをencodeする。
	 * Javaでレターハントリ は数字に含まないから
	 * @param original
	 * @return
	 */
	public static String encodeToUnicode(String original){

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < original.length(); i += Character.charCount(Character.codePointAt(original, i))) {
			sb.append(String.format("\\u%04X", Character.codePointAt(original, i)));
		}
		return sb.toString();
	}


	/**
	 * URL Encode する
	 * @param myStr
	 * @return Sjis
	 */
	public static String urlEncodeSjis(String myStr){
		String myVal = "";

		try {
			// Returns "" if the JVM lacks the named charset. URLEncoder encodes a space as "+",
			// not %20.
			myVal = URLEncoder.encode(myStr, "SJIS");
		} catch (UnsupportedEncodingException e) {
			Log.e("Mylog", "uRLEncode_Sjis:"+Log.getStackTraceString(e));
		}

		return myVal;
	}

	/**
	 * URL Encode する
	 * @param myStr
	 * @return UTF8
	 */
	public static String urlEncodeUtf8(String myStr){
		String myVal = "";

		try {
			// Same as the SJIS version but with UTF-8 bytes; "a b" gives "a+b".
			myVal = URLEncoder.encode(myStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("Mylog", "URLEncode_UTF8:"+Log.getStackTraceString(e));
		}

		return myVal;
	}
	

	/**
	* 数字を全角に変更する
	* @param myStr
	* @return
	*/
	public static String changeStrToZenkaku(String myStr){

		StringBuffer stringBuffer = new StringBuffer(myStr);
	
		//insert代用 
		for(int i = 0; i < myStr.length(); i++ ){
		char c = myStr.charAt(i);
		if(c >= '0' && c <= '9'){ 
			// ASCII digits and full-width digits are each in order, so shifting by the gap maps
			// '1' to '１'. Each char is replaced in place, the length stays the same, and index i
			// stays valid.
			stringBuffer.setCharAt( i,(char)(c-'0'+'０' ));
			}
		}
		return stringBuffer.toString();
	}
			
	/**
	* 数字を半角に変更する
	* @param myStr
	* @return
	*/
	public static String changeStrtoHankaku(String myStr){
			
		StringBuffer stringBuffer = new StringBuffer(myStr);
	
		//insert代用 
		for(int i = 0; i < myStr.length(); i++ ){
		
		char c = myStr.charAt(i);
		if(c >= '０' && c <= '９'){ 
			// The reverse shift: '１' becomes '1'. Other characters are left as they are.
			stringBuffer.setCharAt( i,(char)(c-'０'+'0' ));
			}
		}
		return stringBuffer.toString();

	}

	/**
	 * LongをＭＢに変更する
	 * @param mySize
	 * @return
	 */
	public static long changeMathByteToMega(long mySize){
		// Integer division drops the remainder: 1,572,864 bytes gives 1.
		return mySize/(1024*1024);
	}

	/**
	 * Returns only the unit label, never the scaled number. Each step needs strictly more than
	 * 1024: 1024 gives "", 1025 gives "KB", and 2,000,000 gives "MB" because 1953 KB is over 1024.
	 * myM is used only for the GB test.
	 */
	public static String getSizeUnit(long mySize){
		String myUnit ="";
	
	if(mySize > 1024){
		long myK = mySize / 1024;
		myUnit = "KB";
		
		if(myK > 1024){
			long myM = myK /1024 ;
			myUnit = "MB";
			
			if(myM > 1024){
				myUnit = "GB";
				
			}
		}
	}
	return myUnit;
	}
	/**
	 * 正数か範囲にに入れた大きさを返す
	 * @param mySize
	 * @param ChangeSize 1:MB 2:GB
	 * @return　丸めた大きさの文字列
	 */
	public static String changeUnitByte(double mySize ,int ChangeSize){
		
		// ChangeSize 1 divides by 1024², 2 divides by 1024³, and any other value leaves mySize
		// unchanged with scale 0.
		int myScale = 0;

		switch (ChangeSize) {
		case 1: 
			mySize /= (1024*1024);// MBに変更
			myScale = 1; //小数点処理
			break;

		case 2: 
			mySize /= (1024*1024); 
			mySize /= (1024);
			myScale = 1; //小数点処理
			break;
		}
		
		// Rounds half up through the decimal text of the double: 1,572,864 with ChangeSize 1 is
		// 1.5, and 1,600,000 is 1.5258…, which gives "1.5". Because doubleValue is printed, scale
		// 0 still shows ".0", so 10.6 gives "11.0".
		return String.valueOf(new BigDecimal(String.valueOf(mySize)).setScale(myScale,BigDecimal.ROUND_HALF_UP).doubleValue());
	}

	
/*Html Parse　関係　////////////////////////////////////////////////////*/
	
	/**
	* <>かっこの前と後に挟まっている周波数を取得する
	* HTMLの情報を抜き出す。
	* @param mySource
	* @return　取得のフィールド
	*/
	public static String getMyValueFormHtml_Kakko(String mySource){
		// Takes the text between the first ">" and the first "</": "<b>12</b>" gives "12".
		return mySource.substring(mySource.indexOf(">")+1, mySource.indexOf("</"));
	}
	
	
	// freeClick専用 Lineと取得すると 文字列ごと返す
	/**
	 * 	<a href="getInfo.html" class="general-anchor" title="周波数一覧">1116</a> 
	 * から1116を取得 LINEと取得して，タグが消えてからの離ち語を取得
	* @param mySource
	* @return
	*/
	public static String getMyValueFormHtml_Line(String mySource){
		
		// The search for ">" starts at "general-anchor", so it skips the ">" of any earlier tags
		// on the line and finds the close of that anchor's opening tag.
		return mySource.substring(mySource.indexOf(">", mySource.indexOf("general-anchor")) + 1, mySource.indexOf("</a"));

	}

	/**
	 * <a href="getInfo.html" class="general-anchor" title="周波数一覧">1116</a> 
	 * からgetInfo.htmlまでを取得
	* @param mySource
	* @return
	*/
	public static String getMyValueFormHtml_Url(String mySource){
		
		// +6 skips the five characters of href= plus the opening quote. The end is the next double
		// quote after that point, so the value must be in double quotes.
		return mySource.substring(mySource.indexOf("href=") + 6, mySource.indexOf("\"", mySource.indexOf("href=") + 6));
		
	}
	
	/**
	*  altまで取得し，その後の文字を取得(時刻の文字)
	* @param mySource
	* @return
	*/
	public static String getMyValueFormHtml_Alt(String mySource){

		// Returns exactly one character: the first one after alt=" (alt= is four characters, plus
		// the quote).
		return mySource.substring(mySource.indexOf("alt=") + 5, mySource.indexOf("alt=") + 6);
		
	}
	

	
	
	/**
	 * 全体Htmlから　<small>より，</small>までの文字を取得(Urldec)
	 * @param mySource
	 * @return
	 */
	public static String getMyValueFromHtml(String mySource){
	
		// 7 is the length of "<small>", so the result starts just after the opening tag and runs
		// to the first "</small>".
		return mySource.substring(
				mySource.indexOf("<small>")+7,mySource.indexOf("</small>"));
		
	}
	
	/**
	 * 上記と同じ(Urldec)
	 * @param mySource
	 * @return
	 */
	public static String getMyValueFromHtml_YahooPlace(String mySource){
	
		String rest = mySource.substring(mySource.indexOf("<small>")+7);
		// After "<small>" this skips up to the first ">", which drops the rest of the first tag
		// inside. "<small><span>abc<i>x</i></small>" leaves "abc<i>x</i>".
		rest = rest.substring(rest.indexOf(">")+1 , rest.indexOf("</small>"));
		
		//動画系はタグのみを表示
		if(rest.indexOf("<a href") != 0)return  rest.substring(0,rest.indexOf("<"));
		
		return  rest;

	}


	/**
	 * Httpから取得したデータから、date以外の情報を取得
	 * @param mySource
	 * @return
	 */
	public static String getMyUrlFromHtml_yahoo(String mySource){
		
		// +9 skips <a href=" and +5 keeps ".html" in the result: <a href="x/y.html"> gives
		// "x/y.html".
		return mySource.substring(mySource.indexOf("<a href=") + 9,mySource.indexOf(".html")+5);

	}

	/**
	 * URLの後の<a>から</a>までの文字を取得
	 * @param mySource
	 * @return
	 */
	public static String getMyDateFromHtml_yahoo(String mySource){
		
		String rest = mySource.substring(mySource.indexOf(".html") + 5);
		rest = rest.substring(rest.indexOf(">")+1);
		// The text after the ".html" tag closes, up to "</a>": <a href="y.html">3/1</a> gives
		// "3/1".
		return rest.substring(0,rest.indexOf("</a>"));

	}

	
	
	
}
