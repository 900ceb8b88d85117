/*
 * Plain serializable holder for one web page's state: share flag, title, integer type and URL,
 * each with a getter and setter.
 */
package app.dalravio.fxs.model.bean.H5;

import java.io.Serializable;

public class WebPageBean implements Serializable {

	private boolean isSharePage;
	private String title;
	private int webPageType;

	/**
	 * Set by WebPagePresenter.onPageFinish to the last fully loaded page; the presenter reads it
	 * back to choose the redirect target for re-login.
	 */
	private String webPageUrl;

	public boolean isSharePage() {
		return isSharePage;
	}

	public void setSharePage(boolean sharePage) {
		isSharePage = sharePage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWebPageType() {
		return webPageType;
	}

	public void setWebPageType(int webPageType) {
		this.webPageType = webPageType;
	}

	public String getWebPageUrl() {
		return webPageUrl;
	}

	public void setWebPageUrl(String webPageUrl) {
		this.webPageUrl = webPageUrl;
	}
}
