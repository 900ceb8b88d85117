/*
 * Share fields that convert into a ShareContent for the share SDK.
 */
package app.dalravio.fxs.model.bean.H5;

import umeng.sdk.share.ShareContent;

public class JsShareBean {

	private String shareTitle;
	private String shareContent;
	private String sharePicture;
	private String shareUrl;
	private String shareMultiPictures;

	public ShareContent toShareContentBean() {
		ShareContent content = new ShareContent();
		content.setTitle(shareTitle);
		content.setContent(shareContent);
		// sharePicture goes to the image field and shareMultiPictures rides in extra; null fields
		// are passed through unchanged.
		content.setImageDesc(sharePicture);
		content.setTargetUrl(shareUrl);
		content.setExtra(shareMultiPictures);
		return content;
	}
}
