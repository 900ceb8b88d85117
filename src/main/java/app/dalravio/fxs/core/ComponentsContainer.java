/*
 * Process-wide holder, lazily created with double-checked locking, that shares the web view,
 * context and skeleton. Each register call replaces the earlier value, and a getter returns null
 * until its register call has run.
 */
package app.dalravio.fxs.core;

import android.content.Context;

public class ComponentsContainer {
	
	private static ComponentsContainer sContainer;
	
	private WebSkeleton mSkeleton;
	
	private U1WebView mWebView;
	
	private Context mContext;
	
	public static ComponentsContainer getInstance(){
		if(sContainer == null){
			synchronized (ComponentsContainer.class) {
				if(sContainer == null){
					sContainer = new ComponentsContainer();
				}
			}
		}
		return sContainer;
	}
	
	private ComponentsContainer(){
		
	}
	
	public void registerSkeleton(WebSkeleton skeleton){
		this.mSkeleton = skeleton;
	}
	
	public void registerWebView(U1WebView view){
		this.mWebView = view;
	}
	
	public void registerContext(Context context){
		this.mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public WebSkeleton getSkeleton(){
		return this.mSkeleton;
	}
	
	public U1WebView getWebView(){
		return this.mWebView;
	}
}
