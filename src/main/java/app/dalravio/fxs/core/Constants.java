/*
 * Holds fixed URLs and keys, and persists a JsLoginBean as JSON in shared preferences.
 * getLoginBean parses the stored JSON once and caches the result; the put helpers load that bean
 * or create an empty one, change a field, and write the whole bean back through putLoginBean.
 */
package app.dalravio.fxs.core;

import android.content.Context;

import app.dalravio.fxs.model.bean.H5.JsLoginBean;

import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.common.sharedPreference.PreferencesUtils;
import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.framework.model.JsonAnalysis;

public class Constants {
	
	public static final String BASE_URL = "https://h5.portal.example/";
	
	public static final String USER_KEY = "YOUR_USER_KEY";
	public static final String SECRET = "YOUR_SECRET";
	
	public static final String TEMP_DIR = "tslm-fxs";
	
	/**
	 * Set on the first non-empty read; while nothing is stored it stays null and each call rereads
	 * preferences.
	 */
	private static JsLoginBean sLoginBean;
	
	private static final String EXTRA_LOGIN_BEAN = "login_bean";
	
	/**
	 * Writes only to preferences and leaves the cache alone; since the helpers edit the cached
	 * instance itself, the two agree once it is loaded.
	 */
	public static synchronized void putLoginBean(Context context,JsLoginBean jsLoginBean) {
		JsonAnalysis<JsLoginBean> jsonAnalysis = new JsonAnalysis<JsLoginBean>();
		String loginJson = jsonAnalysis.toJson(jsLoginBean);
		Debug.d(Constants.class.getSimpleName(),"putLoginBean");
		PreferencesUtils.putStringPreferences(context, EXTRA_LOGIN_BEAN, loginJson);
		
	}
	
	public static synchronized JsLoginBean getLoginBean(Context context) {
		if(sLoginBean == null){
			String loginJson = PreferencesUtils.getStringValue(context, EXTRA_LOGIN_BEAN);
			Debug.d(Constants.class.getSimpleName(),"getLoginBean");
			if(!StringUtils.isEmpty(loginJson)){
				JsonAnalysis<JsLoginBean> jsonAnalysis = new JsonAnalysis<JsLoginBean>();
				sLoginBean =  jsonAnalysis.fromJson(loginJson, JsLoginBean.class);
			}
		}
		return sLoginBean;
		
	}
	public static void putRedirectUrl(Context context,String redirectUrl) {
		Debug.d(Constants.class.getSimpleName(),"putRedirectUrl");
		JsLoginBean jsLoginBean =  getLoginBean(context);
		if(jsLoginBean == null) {
			jsLoginBean = new JsLoginBean();
			Debug.d(Constants.class.getSimpleName(),"putRedirectUrl null");
		}
		
		// The redirect URL is saved only when the bean is marked logged in; otherwise nothing is
		// written.
		if(jsLoginBean.isLogin()){
			jsLoginBean.setRedirectUrl(redirectUrl);
			putLoginBean(context,jsLoginBean);
		}
		Debug.d(Constants.class.getSimpleName(),"putRedirectUrl end");
	}
	
	public static void putLoginStatus(Context context,boolean isLogin) {
		Debug.d(Constants.class.getSimpleName(),"putLoginStatus");
		JsLoginBean jsLoginBean =  getLoginBean(context);
		if(jsLoginBean == null) {
			jsLoginBean = new JsLoginBean();
			Debug.d(Constants.class.getSimpleName(),"putLoginStatus null");
		}
		// Unlike putRedirectUrl, this writes every time, creating a bean when none is stored.
		jsLoginBean.setLogin(isLogin);
		putLoginBean(context,jsLoginBean);
		Debug.d(Constants.class.getSimpleName(),"putLoginStatus end");
	}
	
	public static void putLoginParams(Context context,String userName,String password) {
		Debug.d(Constants.class.getSimpleName(),"putLoginParams");
		JsLoginBean jsLoginBean =  getLoginBean(context);
		if(jsLoginBean == null) {
			jsLoginBean = new JsLoginBean();
			Debug.d(Constants.class.getSimpleName(),"putLoginParams null");
		}
		jsLoginBean.setUserName(userName);
		jsLoginBean.setPassword(password);
		putLoginBean(context,jsLoginBean);
		Debug.d(Constants.class.getSimpleName(),"putLoginParams end");
	}
}
