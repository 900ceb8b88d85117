/*
 * Read-only holder of payment parameters; only getters exist, so its fields are filled directly,
 * for example by field-based JSON parsing.
 */
package app.dalravio.fxs.model.bean.H5;

/**
 * 后台返回的微信支付参数, appId、apiKey、merchanId和price为DES密文
 */
public class WechatParamsBean {

	private String appId;
	private String apiKey;
	private String merchanId;
	private String orderNo;
	private String notifyUrl;
	private String title;
	/**
	 * Kept as a String because it arrives as ciphertext, not as a number.
	 */
	private String price;

	public String getAppId() {
		return appId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getMerchanId() {
		return merchanId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}
}
