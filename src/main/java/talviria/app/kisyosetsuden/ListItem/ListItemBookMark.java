/*
 * Holds one bookmark row's title and link URL, set once by the constructor and afterwards only
 * read.
 */
package talviria.app.kisyosetsuden.ListItem;

/**
 * リンク集（ブックマーク）一覧の1行分のデータ
 */
public class ListItemBookMark {

	//表示タイトル
	private String mTitle = "";

	//リンク先URL
	private String mUrl = "";


	public ListItemBookMark(String mTitle, String mUrl) {
		this.mTitle = mTitle;
		this.mUrl = mUrl;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmUrl() {
		return mUrl;
	}

}
