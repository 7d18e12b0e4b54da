/*
 * Holds one parsed search-result row as strings: title, date text, domain, URL and snippet. Each
 * field starts as an empty string rather than null, so a row whose markup lacked a part still
 * reads back as empty.
 */
package talviria.app.kisyosetsuden.entity;

public class GoogleWebEntity {

    private String title_ = "";

    private String date_ = "";

    private String domain_ = "";

    private String url_ = "";

    /**
     * Filled from the text after the next tag end up to the first closing span that follows the
     * date block.
     */
    private String info_ = "";

    public String gettitle() {
        return title_;
    }
    public String getdate() {
        return date_;
    }
    public String getdomain() {
        return domain_;
    }
    public String geturl() {
        return url_;
    }
    public String getinfo() {
        return info_;
    }

    public void settitle(String title_) {
        this.title_ = title_;
    }
    public void setdate(String date_) {
        this.date_ = date_;
    }
    public void setdomain(String domain_) {
        this.domain_ = domain_;
    }
    public void seturl(String url_) {
        this.url_ = url_;
    }
    public void setinfo(String info_) {
        this.info_ = info_;
    }

}
