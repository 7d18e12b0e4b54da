/*
 * Holds the state of one search by word: the word, page and task numbers, a download id, a pick-up
 * count, a busy flag, and two lists of result and downloaded-page entities. A caller either builds
 * it empty and fills it through setters, or passes every value except the busy flag to the full
 * constructor. The model does no work of its own; each accessor reads or writes one field
 * directly, and list setters and the constructor keep the caller's list objects rather than
 * copies.
 */
package talviria.app.kisyosetsuden.model;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.entity.GoogleWebEntity;
import talviria.app.kisyosetsuden.entity.HtmlDownLoadDataEntity;

public class GoogleSearchModel {
	private String searchWord_ = "";
	private boolean isRequesting_ = false;
	private int pageNo_ = 0;
	private int taskId_ = 0;

	private int pageCount_ = 0;
	private int downLoadId_ = 0;
	/**
	 * The default of 40 holds only with the no-argument constructor; the full constructor
	 * overwrites it with whatever is passed.
	 */
	private int pickUpCount_ = 40;
	// 検索ワード毎のリストデータ
    private List<GoogleWebEntity> arrayGwsResultList_ = new ArrayList<GoogleWebEntity>();
    /**
     * Both lists start empty with the no-argument constructor, so readers get a non-null list
     * until a setter or the full constructor replaces it, possibly with null.
     */
    private List<HtmlDownLoadDataEntity> arrayDlHtmlList_ = new ArrayList<HtmlDownLoadDataEntity>();

    public GoogleSearchModel() {}
	/**
	 * Arguments come as taskId then pageNo, the reverse of the field order, so a call with the two
	 * swapped still compiles. The busy flag is not a parameter and stays false here.
	 */
	public GoogleSearchModel(
			String searchWord,
			int taskId,
			int pageNo,
    		int pageCount,
    		int downLoadId,
    		int pickUpCount,
            List<GoogleWebEntity> arrayGwsResultList,
            List<HtmlDownLoadDataEntity> arrayDlHtmlList
            )
	{
		searchWord_ = searchWord;
		this.pageNo_ = pageNo;
		this.taskId_ = taskId;
		this.pageCount_ = pageCount;
		this.downLoadId_ = downLoadId;
		this.pickUpCount_ = pickUpCount;
		// These lines keep the caller's list objects, so later adds or removes by either side show
		// up in both.
		this.arrayGwsResultList_ = arrayGwsResultList;
		this.arrayDlHtmlList_ = arrayDlHtmlList;
	}
	public String getSearchWord_() {
		return searchWord_;
	}

	public void setSearchWord_(String searchWord_) {
		this.searchWord_ = searchWord_;
	}

	public int getPageCount_() {
		return pageCount_;
	}

	public void setPageCount_(int pageCount_) {
		this.pageCount_ = pageCount_;
	}

	public int getDownLoadId_() {
		return downLoadId_;
	}

	public void setDownLoadId_(int downLoadId_) {
		this.downLoadId_ = downLoadId_;
	}

	public int getPickUpCount_() {
		return pickUpCount_;
	}

	public void setPickUpCount_(int pickUpCount_) {
		this.pickUpCount_ = pickUpCount_;
	}

	public List<GoogleWebEntity> getArrayGwsResultList_() {
		return arrayGwsResultList_;
	}

	public void setArrayGwsResultList_(List<GoogleWebEntity> arrayGwsResultList_) {
		this.arrayGwsResultList_ = arrayGwsResultList_;
	}

	public List<HtmlDownLoadDataEntity> getArrayDlHtmlList_() {
		return arrayDlHtmlList_;
	}

	public void setArrayDlHtmlList_(
			List<HtmlDownLoadDataEntity> arrayDlHtmlList_) {
		this.arrayDlHtmlList_ = arrayDlHtmlList_;
	}
	public int getTaskId_() {
		return taskId_;
	}
	public void setTaskId_(int taskId_) {
		this.taskId_ = taskId_;
	}
	public int getPageNo_() {
		return pageNo_;
	}
	public void setPageNo_(int pageNo_) {
		this.pageNo_ = pageNo_;
	}
	/**
	 * Reports the flag set through setIsRequesting_; nothing in this class sets it.
	 */
	public boolean isRequesting_() {
		return isRequesting_;
	}
	public void setIsRequesting_(boolean isRequesting_) {
		this.isRequesting_ = isRequesting_;
	}

}
