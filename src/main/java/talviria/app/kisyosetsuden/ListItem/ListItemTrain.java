/*
 * Holds one row of the train-service list as plain mutable values that are filled through setters
 * after construction. Text fields start as empty strings and colour fields as 0, so a row whose
 * setter was never called yields those defaults rather than null. A null passed to a setter is
 * stored as is, so the defaults only protect fields that were never set.
 */
package talviria.app.kisyosetsuden.ListItem;

/**
 * 運行情報一覧の1行分のデータ
 */
public class ListItemTrain {

	//エリア名
	private String mAria = "";

	//鉄道会社・路線名
	private String mCorporation = "";

	//詳細ページのURL
	private String mUrl = "";

	//運行状況（○・△など）
	private String mStatus = "";

	//運行情報の内容
	private String mInfo = "";

	//更新時刻（現在は設定箇所なし）
	private String mTime = "";

	//路線名・状況の文字色（R.colorのID）
	private int mLineColor = 0;

	//情報の文字色（R.colorのID）
	private int mInfoColor = 0;

	//情報の背景色（R.colorのID）
	private int mInfoBackColor = 0;


	public String getAria() {
		return mAria;
	}

	public void setAria(String mAria) {
		this.mAria = mAria;
	}

	public String getCorporation() {
		return mCorporation;
	}

	public void setCorporation(String mCorporation) {
		this.mCorporation = mCorporation;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getInfo() {
		return mInfo;
	}

	public void setInfo(String mInfo) {
		this.mInfo = mInfo;
	}

	public String getTime() {
		return mTime;
	}

	/**
	 * Gives the resource ID stored by setLineColor, or 0 if it was never called, so a caller must
	 * resolve it to an actual colour before use.
	 */
	public int getLineColor() {
		return mLineColor;
	}

	public void setLineColor(int mLineColor) {
		this.mLineColor = mLineColor;
	}

	public int getInfoColor() {
		return mInfoColor;
	}

	public void setInfoColor(int mInfoColor) {
		this.mInfoColor = mInfoColor;
	}

	public void setInfoBackColor(int mInfoBackColor) {
		this.mInfoBackColor = mInfoBackColor;
	}

}
