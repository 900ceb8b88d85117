/*
 * Contract between a web view host and its controller: lifecycle, page load events, URL
 * interception, sharing, back navigation, script handles.
 */
package app.dalravio.fxs.core;

public interface WebSkeleton {
	
	void registerJSHandle(JSHandle handle,String name);
	
	void onPageStart(String url);
	void pageFinished(String url);
	
	void onAttachWebView();
	void onDetachWebView();
	
	void shareCurrentPage();
	
	void onCreate();
	void onDestroy();
	
	void doBack();
	
	boolean onOverrideUrlLoading(String url);
}
