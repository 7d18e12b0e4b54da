/*
 * Plain mutable holder for one list row: a resource name, a limit, a task id, two update strings,
 * max, current and percentage values, and a colour. Each value is kept exactly as given, with no
 * parsing or checks.
 */
package talviria.app.kisyosetsuden.ListItem;

public class ListItemEp {

	private String mResourceName="";
	
	private String mNowLimit = "";
	
	/**
	 * This is the only numeric field and it defaults to 0. Every String field defaults to an empty
	 * string rather than null, so a row whose setters were never called reads as blank.
	 */
	private int mTaksId=0;
	
	private String mUpDateTime="";
	
	private String mUpdate="";
	
	/**
	 * The max, current and percentage values are stored as text, so any arithmetic or formatting
	 * on them is up to the caller.
	 */
	private String mMaxVal="";
	
	private String mNowVal="";
	
	private String mNowPer="";
	
	private String mColor="";
	
	public String getmResourceName() {
		return mResourceName;
	}

	public void setmResourceName(String mResourceName) {
		this.mResourceName = mResourceName;
	}
	

	/**
	 * @return the mNowLimit
	 */
	public String getmNowLimit() {
		return mNowLimit;
	}

	/**
	 * @param mNowLimit the mNowLimit to set
	 */
	public void setmNowLimit(String mNowLimit) {
		this.mNowLimit = mNowLimit;
	}

	public int getmTaksId() {
		return mTaksId;
	}

	public void setmTaksId(int mTaksId) {
		this.mTaksId = mTaksId;
	}

	public String getmUpDateTime() {
		return mUpDateTime;
	}

	public void setmUpDateTime(String mUpDateTime) {
		this.mUpDateTime = mUpDateTime;
	}

	public String getmUpdate() {
		return mUpdate;
	}

	public void setmUpdate(String mUpdate) {
		this.mUpdate = mUpdate;
	}

	public String getmMaxVal() {
		return mMaxVal;
	}

	public void setmMaxVal(String mMaxVal) {
		this.mMaxVal = mMaxVal;
	}

	public String getmNowVal() {
		return mNowVal;
	}

	public void setmNowVal(String mNowVal) {
		this.mNowVal = mNowVal;
	}

	public String getmNowPer() {
		return mNowPer;
	}

	public void setmNowPer(String mNowPer) {
		this.mNowPer = mNowPer;
	}

	public String getmColor() {
		return mColor;
	}

	public void setmColor(String mColor) {
		this.mColor = mColor;
	}
}
