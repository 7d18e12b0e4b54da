/*
 * Holds a page's default URL, set by the constructor, and the web view that shows it, which stays
 * null until setWebView is called.
 */
package talviria.app.kisyosetsuden.model;

import talviria.app.kisyosetsuden.costumview.CustomWebView;

public class WeatherPageModel {
	private CustomWebView webView;
	private String defUrl = "";
	public WeatherPageModel(String url) {
		this.defUrl = url;
	}
	public CustomWebView getWebView() {
		return webView;
	}
	public void setWebView(CustomWebView webView) {
		this.webView = webView;
	}
	public String getDefUrl() {
		return defUrl;
	}
	public void setDefUrl(String defUrl) {
		this.defUrl = defUrl;
	}
	
    
}
