/*
 * Drives a hybrid web screen: it takes the shared web view and context from ComponentsContainer,
 * exposes JavaScript handles to the page, and reacts to page loads and URL requests. Messages from
 * the page arrive through doCallback and are posted to a Handler, which then changes login state
 * or updates the record of the current page. Each load gets a pending record in onPageStart that
 * pageFinished promotes to current, and the current record drives back navigation, sharing and the
 * verify URL. onCreate must run after the web view is registered in the container and before the
 * other callbacks.
 */
package app.dalravio.fxs.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dalravio.fxs.core.foundation.BaseJsHandle;
import app.dalravio.fxs.core.foundation.h5Message.H5MessageCallback;
import app.dalravio.fxs.core.foundation.h5Message.H5MessageReciever;
import app.dalravio.fxs.share.ShareManager;
import app.dalravio.fxs.user.UserBean;
import app.dalravio.fxs.user.UserManager;
import app.dalravio.fxs.util.TokenGenerator;

import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.common.text.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import umeng.sdk.share.ShareContent;

public class BaseWebSkeleton implements WebSkeleton,H5MessageCallback {
	
	private static final String KEY_PAGE_CACHE = "key_page_cache";
	
	private Context mContext;
	
	private U1WebView mWebView;
	
	private List<JSHandle> mHandles;
	
	/**
	 * Built without an explicit Looper, so page messages are processed on the thread that called
	 * onCreate.
	 */
	private H mHandle;
	/**
	 * Record for a load that has started but not finished; null between a pageFinished and the
	 * next onPageStart.
	 */
	private PageRecord mPendingPage;
	private PageRecord mCurrentPage;
	
	private LoadUrlPolicy mUrlPolicy;
	
	@Override
	public void onCreate() {
		// The web view must already be registered in the container, otherwise mWebView is null for
		// the calls below.
		ComponentsContainer.getInstance().registerSkeleton(this);
		mWebView = ComponentsContainer.getInstance().getWebView();
		mHandles = new ArrayList<JSHandle>(3);
		BaseJsHandle baseJsHandle = new BaseJsHandle();
		mHandles.add(baseJsHandle);
		// At this point the list holds only the base handle, which page scripts reach as
		// fxsAppMessenger.
		for(JSHandle h:mHandles) {
			mWebView.addJavascriptInterface(h,"fxsAppMessenger");
			h.onCreate();
		}
		baseJsHandle.addMessageCallback(this);
		mContext = ComponentsContainer.getInstance().getContext();
		mHandle = new H(this);
		
		mUrlPolicy = new LoadUrlPolicy();
	}

	@Override
	public void onDestroy() {
	    for(JSHandle h : mHandles){
	    	h.onDestroy();
	    }
	}

	@Override
	public void onAttachWebView() {
		// Defaults the current page to the login URL so generateVerifyUrl has a redirect target on
		// the first attach.
		if(mCurrentPage == null){
			mCurrentPage = new PageRecord();
			mCurrentPage.url = Constants.BASE_URL+"index/login?app=2";
		}
		
		// Logged-out users get the login page; logged-in users get the signed verify URL that
		// carries the current page as redirectUrl.
		if(!UserManager.getInstance(mContext).isLogin()){
			mWebView.showPage(Constants.BASE_URL+"index/login?app=2");
		}else{
			mWebView.showPage(mUrlPolicy.generateVerifyUrl());
		}
	}
	

	@Override
	public void onDetachWebView() {
	    
	}

	@Override
	public void onPageStart(String url) {
	    mWebView.startLoading();
	    mPendingPage = new PageRecord();
	    mPendingPage.url = url;
	}
	
	@Override
	public boolean onOverrideUrlLoading(String url) {
		Debug.d("debug", "pageStart shouldOverrideUrlLoading webPageUrl:"+url);
		
	    // True means LoadUrlPolicy has already sent the web view elsewhere.
	    return mUrlPolicy.loadUrl(url);
	}

	@Override
	public void pageFinished(String url) {
	    if(mPendingPage != null){
	    	mCurrentPage = mPendingPage;
	    	mPendingPage = null;
	    }else{
	    	mCurrentPage = new PageRecord();
	    	mCurrentPage.url = url;
	    }
	}

	@Override
	public void registerJSHandle(JSHandle handle,String name) {
		// Handles added here join mHandles, so onDestroy reaches them too.
		mHandles.add(handle);
		mWebView.addJavascriptInterface(handle, name);
		handle.onCreate();
	}
	
	@Override
	public void shareCurrentPage() {
		// Shares only after a page message has set hasPageShare; no result listener is passed.
		if(mCurrentPage != null && mCurrentPage.hasPageShare){
			ShareContent content = new ShareContent();
			content.setTitle(mCurrentPage.shareTitle);
			content.setContent(mCurrentPage.shareContent);
			content.setImageDesc(mCurrentPage.sharePicture);
			content.setTargetUrl(mCurrentPage.shareUrl);
			content.setExtra(mCurrentPage.shareMultiPictures);
			ShareManager.getInstance().share(mContext, content, null);
		}
	}
	@Override
	public void doBack() {
		// Back needs both web view history and the page's canGoBack flag, which stays false until
		// a page message sets it.
		if(mWebView.canGoback() && mCurrentPage.canGoBack)
			mWebView.goBack();
	}
	

	// Callback types from the H5 page: 1 = login, 2 = logout, 3 = page message change
	@Override
	public void doCallback(int type,String msg) {
		// Work is handed to the Handler instead of being done here; an unknown type leaves the
		// obtained message unsent.
		Message m = mHandle.obtainMessage();
		switch(type) {
			case H5MessageReciever.TYPE_USER_MESG:
				m.what = H.LOGIN;
				m.obj = msg;
				mHandle.sendMessage(m);
				break;
			case H5MessageReciever.TYPE_NOTIFY_LOGONT:
				m.what = H.LOGOUT;
				m.obj = msg;
				mHandle.sendMessage(m);
				break;
			case H5MessageReciever.TYPE_PAGE_MESG:
				m.what = H.PAGE_MESSAGE_CHANGE;
				m.obj = msg;
				mHandle.sendMessage(m);
				break;
		}
	}
	
	private void processPageMessageChange(String msg) {
		// Targets the loading page when one is pending, so flags sent before pageFinished carry
		// over when it is promoted.
		PageRecord changePage = mCurrentPage;
		if(mPendingPage != null)
			changePage = mPendingPage;
		
		// Fields are read in order; a missing key throws, is caught, and leaves that field and the
		// later ones unchanged, yet the title bar below is still updated.
		try {
			JSONObject jobj = new JSONObject(msg);
			changePage.canGoBack = jobj.getBoolean("canGoBack");
			changePage.hasPageShare = jobj.getBoolean("hasPageShare");
			changePage.shareContent = jobj.getString("shareContent");
			changePage.shareMultiPictures = jobj.getString("shareMultiPictures");
			changePage.sharePicture = jobj.getString("sharePicture");
			changePage.shareTitle = jobj.getString("shareTitle");
			changePage.showTitle = jobj.getBoolean("showTitle");
			changePage.shareUrl = jobj.getString("shareUrl");
			changePage.title = jobj.getString("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("canGoBack",String.valueOf(changePage.canGoBack));
		params.put("hasPageShare", String.valueOf(changePage.hasPageShare));
		params.put("showTitle", String.valueOf(changePage.showTitle));
		params.put("title", changePage.title);
		mWebView.onTitleBarChange(params);
	}
	
	private void processLogin(String msg) {
		try {
			JSONObject jobj = new JSONObject(msg);
			String userName = null;
			String psw = null;
			if(jobj.has("userName"))
				userName = jobj.getString("userName");
			if(jobj.has("password"))
				psw = jobj.getString("password");
			
			// Both fields must be present and non-empty; otherwise the thrown exception is caught
			// below and no login is attempted.
			if(StringUtils.isEmpty(psw) || StringUtils.isEmpty(userName)){
				throw new IllegalArgumentException("请传入用户名和密码");
			}
			
			UserManager.getInstance(mContext).login(userName, psw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void processLogout() {
		UserManager.getInstance(mContext).logout();
	}
	
	private static class H extends Handler{
		/**
		 * The weak reference lets the skeleton be collected while messages are queued; those
		 * messages are then ignored.
		 */
		WeakReference<BaseWebSkeleton> mSkeleton;
		static final int PAGE_MESSAGE_CHANGE = 1;
		static final int LOGIN = 2;
		static final int LOGOUT = 3;
		class MsgObj {
			String mesg;
		}
		
		H(BaseWebSkeleton skeleton) {
			mSkeleton = new WeakReference<BaseWebSkeleton>(skeleton);
		}
		
		public void handleMessage(Message msg) {
			BaseWebSkeleton skeleton = mSkeleton.get();
			switch(msg.what) {
				case PAGE_MESSAGE_CHANGE:
					if(skeleton != null) {
						String content = (String)msg.obj;
						skeleton.processPageMessageChange(content);
					}
					break;
				case LOGIN:
					if(skeleton != null) {
						String content = (String)msg.obj;
						skeleton.processLogin(content);
					}
					break;
				case LOGOUT:
					if(skeleton != null) {
						skeleton.processLogout();
					}
					break;
			}
		}
	}
	private class PageRecord {
		boolean canGoBack;
		boolean hasPageShare;
		
		
		String shareContent;
		String shareMultiPictures;
		String sharePicture;
		String shareTitle;
		String shareUrl;
		boolean showTitle;
		String title;
		String url;
	}
	private class LoadUrlPolicy {
		final String REAUTH = "index/reAuth";
		final String LOGIN = "index/login";
		final String APP_MASK = "?app=2";
		final String RELOGIN = "index/reLogin";
		// Returns true when the URL has been handled here instead of by the web view
		boolean loadUrl(String url) {
			boolean result = true;
			// Re-auth URLs are cancelled and replaced by the login page or the verify URL,
			// depending on login state.
			if(url.contains(REAUTH)){
				mWebView.stopLoading();
				if(!UserManager.getInstance(mContext).isLogin()){
					mWebView.showPage(Constants.BASE_URL+LOGIN+APP_MASK);
				}else{
					mWebView.showPage(generateVerifyUrl());
				}
			}else if(url.contains(LOGIN) && !url.contains(APP_MASK) && !url.contains("&app=2")){
				String loginUrl = url + (url.contains("?") ? "&app=2" : APP_MASK);
				mWebView.showPage(loginUrl);
			}else{
				result = false;
			}
			return result;
		}
		
		String generateVerifyUrl() {
			// The token covers userKey, loginTime, redirectUrl and secret, but only username,
			// loginTime, redirectUrl and token go into the URL; mCurrentPage must be non-null
			// here.
			String url = Constants.BASE_URL+RELOGIN+APP_MASK;
			UserBean user = UserManager.getInstance(mContext).getUser();
			Map<String,String> ps = new HashMap<String,String>();
			ps.put("userKey", Constants.USER_KEY);
			ps.put("loginTime", user.getLoginTime());
			ps.put("redirectUrl", mCurrentPage.url);
			ps.put("secret", Constants.SECRET);
			String token = TokenGenerator.generate(ps);
			try {
				// Username and redirect URL are percent-encoded; loginTime is appended as
				// returned.
				url =  url+"&username="+URLEncoder.encode(user.getUserName(),"UTF-8")+"&loginTime="+user.getLoginTime()+
						"&redirectUrl="+URLEncoder.encode(mCurrentPage.url,"UTF-8")+"&token="+token;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If UTF-8 encoding fails, falls back to the base URL with only the app marker.
				url = Constants.BASE_URL+"?app=2";
			}	
			return url;
		}
		
	}
}
