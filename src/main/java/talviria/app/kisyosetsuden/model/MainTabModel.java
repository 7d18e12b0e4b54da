/*
 * Pairs a fragment with its numeric id, tab name and two resource ids for the tab icon and label,
 * all filled in once by the constructor.
 */
package talviria.app.kisyosetsuden.model;

import android.support.v4.app.Fragment;

public class MainTabModel {
	private Fragment fragment_;
	private int      fragmentId_;
	private String   tabName_;
	private int		 tabIconId_;
	private int		 tabLabelId_;
	/**
	 * TabName comes last in the argument list while id, iconId and labelId are all ints in a row,
	 * so swapping two of those still compiles and silently mixes up the stored ids.
	 */
	public MainTabModel(Fragment fragment, int id, int iconId, int labelId, String TabName)
	{
		this.setFragment(fragment);
		this.setFragmentId(id);
		this.setTabName(TabName);
		this.setTabIconId(iconId);
		this.setTabLabelId(labelId);
	}
	public void setFragmentId(int val) { fragmentId_ = val; }
	public int getFragmentId() {return fragmentId_; }
	public void setTabName(String val) { tabName_ = val; }
	public String getTabName() { return tabName_; }
	public void setFragment(Fragment val) { fragment_ = val; }
	public Fragment getFragment() { return fragment_; }

	public void setTabIconId(int val) { tabIconId_ = val; }
	public int getTabIconId() { return tabIconId_; }

	public void setTabLabelId(int val) { tabLabelId_ = val; }
	public int getTabLabelId() { return tabLabelId_; }

}
