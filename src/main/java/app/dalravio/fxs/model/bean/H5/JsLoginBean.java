/*
 * Holds a user's login state and builds an auto-login URL carrying the user name, a timestamp, the
 * redirect target and a token that TokenGenerator computes from fixed constants, the timestamp and
 * the redirect URL.
 */
package app.dalravio.fxs.model.bean.H5;

import app.dalravio.fxs.core.Constants;
import app.dalravio.fxs.util.TokenGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JsLoginBean {

	private String userName;
	/**
	 * transient keeps the password out of Java serialization and out of Gson's default output.
	 */
	private transient String password;
	private boolean login;
	private String redirectUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * 自动登录地址, 带用户名、登录时间、跳转地址和token
	 */
	public String getAutoUrl(String baseUrl) throws UnsupportedEncodingException {
		// Fourteen-digit local time in the default time zone; the same string feeds both the token
		// and the URL, so the two always agree.
		String loginTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("userKey", Constants.USER_KEY);
		ps.put("loginTime", loginTime);
		ps.put("redirectUrl", redirectUrl);
		ps.put("secret", Constants.SECRET);
		String token = TokenGenerator.generate(ps);
		// userName and redirectUrl must be non-null because URLEncoder.encode throws on null;
		// parameters are joined with '&', so baseUrl must already contain a query part. The secret
		// enters the token but never the URL.
		return baseUrl + "&username=" + URLEncoder.encode(userName, "UTF-8") + "&loginTime=" + loginTime
				+ "&redirectUrl=" + URLEncoder.encode(redirectUrl, "UTF-8") + "&token=" + token;
	}
}
