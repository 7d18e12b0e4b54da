/*
 * Plain mutable holder for one list row: place, date, level, URL and magnitude as text, plus two
 * ints, all stored as the setters receive them without validation.
 */
package talviria.app.kisyosetsuden.ListItem;

public class ListItemQuake {

	private String mPlace = "";
	
	private String mDate = "";
	
	private String mLevel = "";
	
	private String mUrl = "";
	
	/**
	 * Ints default to 0 and Strings to an empty string, so a row that was never filled in returns
	 * no nulls from its getters.
	 */
	private int mLvColor = 0;
	
	private int maxRec = 0; 
	
	private String mMagni = "";
	
	
	public String getmPlace() {
		return mPlace;
	}

	public void setmPlace(String mPlace) {
		this.mPlace = mPlace;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public String getmLevel() {
		return mLevel;
	}

	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}
	
	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	
	public int getmLvColor() {
		return mLvColor;
	}

	public void setmLvColor(int mlvColor) {
		this.mLvColor = mlvColor;
	}


	public int getMaxRec() {
		return maxRec;
	}

	public void setMaxRec(int maxRec) {
		this.maxRec = maxRec;
	}

	public String getmMagni() {
		return mMagni;
	}

	public void setmMagni(String mMagni) {
		this.mMagni = mMagni;
	}

}
