/*
 * Holds the state behind one quake list screen: the list view, swipe-refresh layout, filter frame
 * and filter text view, a busy flag, a page count, a record maximum and the list of quake items.
 * The constructor prepares an empty item list and sets the page count, and the view references
 * stay null until the owning screen hands them in through setters.
 */
package talviria.app.kisyosetsuden.model;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.ListItem.ListItemQuake;

public class QuakeListDataModel {
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean isRequesting = false;
    /**
     * The initializer gives 0, but the constructor then calls initList, which runs after field
     * initializers and sets it to 1, so a new model reports page 1.
     */
    private int pageCount = 0;
    private int recMax = 0;
	/**
	 * Null here only until the constructor runs; after that it is an empty list, unless
	 * setArrayQuakeList later stores null.
	 */
	private List<ListItemQuake> arrayQuakeList = null;

	private LinearLayout frameFilter;
	private TextView tvFilter;
    public QuakeListDataModel() {
    	// Needed so getArrayQuakeList and getPageCount return a usable list and page 1 straight
    	// after construction.
    	initList();
    }

    /**
     * Replaces the item list with a new empty one rather than clearing it, so any list a caller
     * still holds keeps its old items.
     */
    private void initList() {
    	pageCount = 1;
    	arrayQuakeList = new ArrayList<ListItemQuake>();
    }



	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	public List<ListItemQuake> getArrayQuakeList() {
		return arrayQuakeList;
	}

	public void setArrayQuakeList(List<ListItemQuake> arrayQuakeList) {
		this.arrayQuakeList = arrayQuakeList;
	}

	public boolean isRequesting() {
		return isRequesting;
	}

	public void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRecMax() {
		return recMax;
	}

	public void setRecMax(int recMax) {
		this.recMax = recMax;
	}

	public LinearLayout getFrameFilter() {
		return frameFilter;
	}

	public void setFrameFilter(LinearLayout frameFilter) {
		this.frameFilter = frameFilter;
	}

	public TextView getTvFilter() {
		return tvFilter;
	}

	public void setTvFilter(TextView tvFilter) {
		this.tvFilter = tvFilter;
	}
}
