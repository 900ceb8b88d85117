/*
 * Write-only carrier of screen width, height and title height; the values are set through setters
 * and read only through the fields.
 */
package app.dalravio.fxs.model.bean.H5;

public class JsScreenInfoBean {

	private int width;
	private int height;
	private int titleHeight;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTitleHeight(int titleHeight) {
		this.titleHeight = titleHeight;
	}
}
