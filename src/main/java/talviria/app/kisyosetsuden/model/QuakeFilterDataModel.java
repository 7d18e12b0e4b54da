/*
 * Holds one set of filter settings: a place string plus a value and an option for each of two
 * measures. The no-argument constructor leaves every int at -1 and the place empty; the full
 * constructor sets all five at once.
 */
package talviria.app.kisyosetsuden.model;

public class QuakeFilterDataModel {
	private String mFilterPlace = "";
	/**
	 * -1 is the starting value for all four int fields when the no-argument constructor is used;
	 * the class itself never checks or interprets it.
	 */
	private int mFilterLevelVal = -1;
	private int mFilterLevelOption = -1;
	private int mFilterMagniVal = -1;
	private int mFilterMagniOption = -1;
	public QuakeFilterDataModel() {
	}

	/**
	 * Arguments go place, level value, level option, magnitude value, magnitude option; all ints,
	 * so a swapped pair still compiles.
	 */
	public QuakeFilterDataModel(String place, int levelVal, int levelOpt, int magniVal, int magniOption) {
		mFilterPlace = place;
		mFilterLevelVal = levelVal;
		mFilterLevelOption = levelOpt;
		mFilterMagniVal = magniVal;
		mFilterMagniOption = magniOption;
	}

	public String getmFilterPlace() {
		return mFilterPlace;
	}

	public void setmFilterPlace(String mFilterPlace) {
		this.mFilterPlace = mFilterPlace;
	}

	public int getmFilterLevelVal() {
		return mFilterLevelVal;
	}

	public void setmFilterLevelVal(int mFilterLevelVal) {
		this.mFilterLevelVal = mFilterLevelVal;
	}

	public int getmFilterLevelOption() {
		return mFilterLevelOption;
	}

	public void setmFilterLevelOption(int mFilterLevelOption) {
		this.mFilterLevelOption = mFilterLevelOption;
	}

	public int getmFilterMagniVal() {
		return mFilterMagniVal;
	}

	public void setmFilterMagniVal(int mFilterMagniVal) {
		this.mFilterMagniVal = mFilterMagniVal;
	}

	public int getmFilterMagniOption() {
		return mFilterMagniOption;
	}

	public void setmFilterMagniOption(int mFilterMagniOption) {
		this.mFilterMagniOption = mFilterMagniOption;
	}
}
