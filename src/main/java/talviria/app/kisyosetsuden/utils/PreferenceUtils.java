/*
 * Reads and writes boolean, int and String values in one private SharedPreferences file through
 * overloaded update and get methods. All methods share the static myPref, created from the Context
 * passed to the first call that finds it null; later calls ignore their Context. Each write opens
 * an editor, sets or removes one key and commits synchronously.
 */
package talviria.app.kisyosetsuden.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 *Preferenceを扱うコモンクラス
 */
public class PreferenceUtils {

	/* メンバ変数*/
	private static SharedPreferences myPref;

	/***********************************************************************************************/
	/*Preferenceオブジェクトを取得*/
	private static void setMyPref(Context myContext){
		// MODE_PRIVATE keeps the file readable only by this app's user ID.
		myPref = myContext.getSharedPreferences("sample_project",Context.MODE_PRIVATE); 
	}

	/* pref update のコモン*/
	//booleanの設定値を保存
	public static void updatePreference(Context myContext , String myKey , boolean myValue){

		
		try {
			if(myPref == null){setMyPref(myContext);} //データベース　オブジェクトをセットする

			SharedPreferences.Editor Ed = myPref.edit();
					Ed.putBoolean(myKey, myValue); 		// booleanを保存
			// commit writes to disk before returning, so a get right after this sees the new
			// value.
			Ed.commit();
		} catch (Exception e) {

			LogUtils.e("Mylog","**********************"+" updatePreference:_@"+Log.getStackTraceString(e));
		}

	}


	/**
	 * キーで指定した値を削除する
	 * @param myContext
	 * @param myKey
	 */
	public static void deletePreference(Context myContext , String myKey){
		try {
			if(myPref == null){setMyPref(myContext);} //データベース　オブジェクトをセットする
			SharedPreferences.Editor Ed = myPref.edit();
				// Removing a missing key does nothing and throws nothing.
				Ed.remove(myKey);
			Ed.commit();
		} catch (Exception e) {
			LogUtils.e("Mylog","**********************:deletePreference_@"+Log.getStackTraceString(e));
		}

	}

	public static void updatePreference(Context myContext , String myKey , int myValue){

		// Unlike the boolean and delete versions, this has no try/catch, so any exception reaches
		// the caller.
		if(myPref == null){setMyPref(myContext);} //データベース　オブジェクトをセットする

		SharedPreferences.Editor Ed = myPref.edit();
			Ed.putInt(myKey, myValue); 		// int を保存
		Ed.commit();

	}

	public static void updatePreference(Context myContext , String myKey , String myValue) {
		if(myPref == null){setMyPref(myContext);} //データベース　オブジェクトをセットする

		SharedPreferences.Editor Ed = myPref.edit();
			Ed.putString(myKey, myValue);//注意String
		Ed.commit();

	}


	/***********************************************************************************************/
	/* pref get のコモン*/
	public static boolean getPreference(Context myContext , String myKey , boolean defValue){

		if(myPref == null){setMyPref(myContext);} //データベース　オブジェクトをセットする

		// Also has no try/catch. If the key holds a non-boolean value, getBoolean throws
		// ClassCastException to the caller.
		return myPref.getBoolean(myKey, defValue); 
	}


	public static String getPreference(Context myContext , String myKey , String defValue){
		String myResult = "";
		try {
		if(myPref == null){setMyPref(myContext);} //データベース　オブジェクトをセットする

		
			// On any exception the method returns "" rather than defValue.
			myResult = myPref.getString(myKey, defValue);

		} catch (Exception e) {
			LogUtils.e("Mylog",":"+Log.getStackTraceString(e));

		}
		return myResult;
	}


	public static int getPreference(Context myContext , String myKey , int defValue){
		int myResult = 0;
		try {
		if(myPref == null){setMyPref(myContext);} //データベース　オブジェクトをセットする

		
			// On any exception, such as a key stored as a String, the result is 0 rather than
			// defValue.
			myResult = myPref.getInt(myKey, defValue); //int を取得
		} catch (Exception e) {
			LogUtils.e("Mylog","getPreference_Int:"+Log.getStackTraceString(e));

		}
		return myResult;

	}

}
