/*
 * Holds the state of one search page: its type, number, task id, search word and title, plus a web
 * view, a list view and the list of result entities. The constructor takes the five plain values
 * and starts an empty result list; the views stay null until setters give them.
 */
package talviria.app.kisyosetsuden.model;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.costumview.CustomWebView;
import talviria.app.kisyosetsuden.entity.GoogleWebEntity;

public class SearchPageModel {
	
	/**
	 * pageType and pageNo keep these defaults only until the constructor runs, since the sole
	 * constructor always sets both.
	 */
	private int pageType = 0;
    private int pageNo = -1;
    private int taskId = 0;
    private String searchWord = "";
    private String pageTitle = "";
    private CustomWebView webView = null;
    private List<GoogleWebEntity> arrayGwsResultList_ = new ArrayList<GoogleWebEntity>();
    private ListView listView;

    /**
     * The title comes before the search word in the arguments, both Strings, so a swapped call
     * still compiles.
     */
    public SearchPageModel(int type, int no, int taskId, String title, String searchWrad) {
        this.pageType = type;
        this.pageNo = no;
        this.taskId = taskId;
        this.searchWord = searchWrad;
        this.pageTitle = title;
        // Allocates a second empty list over the one from the field initializer, so each page
        // starts with its own list.
        this.arrayGwsResultList_ = new ArrayList<GoogleWebEntity>();
    }

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageTYpe) {
		this.pageType = pageTYpe;
	}

	public int getTaskId() {
		return taskId;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public CustomWebView getWebView() {
		return webView;
	}

	public void setWebView(CustomWebView webView) {
		this.webView = webView;
	}

	public List<GoogleWebEntity> getArrayGwsResultList_() {
		return arrayGwsResultList_;
	}

	public void setArrayGwsResultList_(List<GoogleWebEntity> arrayGwsResultList_) {
		this.arrayGwsResultList_ = arrayGwsResultList_;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Empties the current list in place, so any caller holding the same list sees it emptied too;
	 * if setArrayGwsResultList_ stored null, this throws NullPointerException.
	 */
	public void claerList() {
		this.arrayGwsResultList_.clear();
	}
}
