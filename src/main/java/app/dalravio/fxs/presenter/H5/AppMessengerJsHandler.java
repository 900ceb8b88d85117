/*
 * Receives calls from a WebView page's JavaScript and hands them to an AppMessengerHandler set
 * once in the constructor. Each of the three bridge methods looks for a type marker in the
 * incoming string by plain substring search and forwards the whole string to one handler method.
 * The handler's return value goes straight back to JavaScript, and the result is null when no
 * marker matches. Branches are tested in order, so the first match wins.
 */
package app.dalravio.fxs.presenter.H5;

import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.sylarix.androidframe.common.log.Debug;

/**
 * 此类用于接收H5页面的JS通知
 */
public class AppMessengerJsHandler {

	private static final String TAG = AppMessengerJsHandler.class.getSimpleName();

	/**
	 * Matched as raw text, not parsed JSON, so the page must put no space after the colon:
	 * {"messageType":2} matches, but {"messageType": 2} matches nothing.
	 */
	private static final String MESSAGE_TYPE = "\"messageType\":";

	private static final int MESSAGE_TYPE_POST_LOGIN_PARAMS = 1;

	private static final int MESSAGE_TYPE_POST_LOGOUT = 2;

	private static final int MESSAGE_TYPE_POST_PAGE_MESSAGE = 3;

	/**
	 * Has the same value as the login type without clashing, because it is only tested in
	 * getAppMessage, a separate JavaScript entry point.
	 */
	private static final int MESSAGE_TYPE_GET_SCREEN_INFO = 1;

	private static final String ACTION_TYPE = "\"actionType\":";

	private static final int ACTION_DIAL = 1;

	private static final int ACTION_ITEM_SHARE = 2;

	private static final int ACTION_WECHAT_PAY = 3;

	private AppMessengerHandler appMessengerHandler;

	public AppMessengerJsHandler(@NonNull AppMessengerHandler appMessengerHandler) {
		this.appMessengerHandler = appMessengerHandler;
	}

	/**
	 * Called by page JavaScript on the WebView's bridge thread, not the UI thread. A null argument
	 * throws from contains.
	 */
	@JavascriptInterface
	public String postH5Message(String messageContent) {

		Debug.d(TAG, "postH5Message：" + messageContent);

		// 1.1、post登录的账号和密码
		if (messageContent.contains(MESSAGE_TYPE + MESSAGE_TYPE_POST_LOGIN_PARAMS)) {
			return appMessengerHandler.onPostAccount(messageContent);
			// 1.2、登出
		} else if (messageContent.contains(MESSAGE_TYPE + MESSAGE_TYPE_POST_LOGOUT)) {
			return appMessengerHandler.onLogout(messageContent);
			// 1.3、post页面基本信息，例如标题
		} else if (messageContent.contains(MESSAGE_TYPE + MESSAGE_TYPE_POST_PAGE_MESSAGE)) {
			return appMessengerHandler.onPostPageMessage(messageContent);
		}
		return null;
	}

	/**
	 * Same matching scheme as postH5Message, keyed on "actionType" instead, for user actions the
	 * page asks the app to perform.
	 */
	@JavascriptInterface
	public String action(String actionContent) {

		Debug.d(TAG, "action：" + actionContent);

		//2.1、拨号事件
		if (actionContent.contains(ACTION_TYPE + ACTION_DIAL)) {
			return appMessengerHandler.onDialAction(actionContent);
			//2.2、分享事件
		} else if (actionContent.contains(ACTION_TYPE + ACTION_ITEM_SHARE)) {
			return appMessengerHandler.onItemShareAction(actionContent);
			//2.3、微信支付
		} else if (actionContent.contains(ACTION_TYPE + ACTION_WECHAT_PAY)) {
			return appMessengerHandler.onWechatPay(actionContent);
		}
		return null;
	}

	/**
	 * Query channel whose answer comes back as the return value: only the screen-info request is
	 * recognised.
	 */
	@JavascriptInterface
	public String getAppMessage(String messageContent) {

		Debug.d(TAG, "getAppMessage：" + messageContent);

		if (messageContent.contains(MESSAGE_TYPE + MESSAGE_TYPE_GET_SCREEN_INFO)) {
			return appMessengerHandler.onGetScreenInfo(messageContent);
		}

		return null;
	}

	/**
	 * Each method gets the raw message string unchanged and returns the string passed back to
	 * JavaScript, or null for none.
	 */
	public interface AppMessengerHandler {
		String onGetScreenInfo(String messageContent);

		String onPostAccount(String messageContent);

		String onLogout(String messageContent);

		String onPostPageMessage(String messageContent);

		String onDialAction(String actionContent);

		String onItemShareAction(String actionContent);

		String onWechatPay(String actionContent);
	}

}
