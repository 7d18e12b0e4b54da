/*
 * Records one HTML download job: an id, a decodeAuth_ string, the local save path, the source URL
 * and whether the download succeeded. Values can be set one at a time, or all at once through the
 * five-argument constructor, which passes each one through its setter.
 */
package talviria.app.kisyosetsuden.entity;

public class HtmlDownLoadDataEntity {

    private int downLoadId_ = 0;

    private String decodeAuth_ = "";

    private String savePath_ = "";

    private String url_ = "";

    private boolean downloadSuccess_ = false;

    /**
     * Keeps the field defaults of id 0, empty strings and downloadSuccess_ false, so a new job
     * reads as not yet succeeded.
     */
    public HtmlDownLoadDataEntity() {}

    public HtmlDownLoadDataEntity(int downLoadId, String decodeAuth, String savePath,
                                  String url,boolean downloadSuccess) {
        setDownLoadId(downLoadId);
        setDecodeAuth(decodeAuth);
        setSavePath(savePath);
        setUrl(url);
        setDownloadSuccess(downloadSuccess);
    }

    public void setDownLoadId(int downLoadId) {this.downLoadId_ = downLoadId;}
    public void setDecodeAuth(String decodeAuth) {this.decodeAuth_ = decodeAuth;}
    public void setSavePath(String savePath) {this.savePath_ = savePath;}
    public void setUrl(String url) {this.url_ = url;}
    public void setDownloadSuccess(boolean downloadSuccess) {this.downloadSuccess_ = downloadSuccess;}

    public int getDownLoadId() {return this.downLoadId_;}
    public String getDecodeAuth() {return this.decodeAuth_;}
    public String getSavePath() {return this.savePath_;}
    public String getUrl() {return this.url_;}
    public boolean getDownloadSuccess() {return this.downloadSuccess_;}

}
