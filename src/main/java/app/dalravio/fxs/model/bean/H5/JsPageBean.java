/*
 * Page flags and a title that travel with the share fields inherited from JsShareBean.
 */
package app.dalravio.fxs.model.bean.H5;

/**
 * 页面信息, 同一消息中带有页面的分享字段
 */
public class JsPageBean extends JsShareBean {

	private boolean canGoBack;
	private boolean hasPageShare;
	private boolean showTitle;
	private String title;

	public boolean isCanGoBack() {
		return canGoBack;
	}

	public boolean isHasPageShare() {
		return hasPageShare;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns this same object typed as the parent, not a copy, so later field changes show
	 * through.
	 */
	public JsShareBean toJsShareBean() {
		return this;
	}
}
