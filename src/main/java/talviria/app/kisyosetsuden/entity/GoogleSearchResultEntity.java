/*
 * Carries the result of parsing one search page: the parsed rows, a token cut from the page, a
 * search word and a count. ConvertGoogleSearch sets only the token and the list.
 */
package talviria.app.kisyosetsuden.entity;

import java.util.List;


public class GoogleSearchResultEntity {

    /**
     * Unlike the string fields this starts null, and it stays null on a no-hit page or when
     * parsing fails before any row, so readers must check it.
     */
    private List<GoogleWebEntity> googleWebEntityList_;
    private String searchWord_ = "";
    private String hashStr_ = "";
    private int maxCount = 0;

    public String getHashStr_() {
        return hashStr_;
    }
    public void setHashStr_(String hashStr_) {
        this.hashStr_ = hashStr_;
    }
    public List<GoogleWebEntity> getGoogleWebEntityList_() {
        return googleWebEntityList_;
    }
    public void setGoogleWebEntityList_(List<GoogleWebEntity> googleWebEntityList_) {
        this.googleWebEntityList_ = googleWebEntityList_;
    }
    public String getSearchWord_() {
        return searchWord_;
    }
    public void setSearchWord_(String searchWord_) {
        this.searchWord_ = searchWord_;
    }
    public int getMaxCount() {
        return maxCount;
    }
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
