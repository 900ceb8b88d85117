/*
 * Operations the skeleton needs from a web view host: pages, navigation, script bridges, loading
 * state, title bar.
 */
package app.dalravio.fxs.core;

import java.util.Map;

public interface U1WebView {
	
	void showPage(String url);
	
	void showLoadingView();
	
	void goBack();
	
	void addJavascriptInterface(JSHandle handle,String name);
	
	boolean canGoback();
	
	void onTitleBarChange(Map<String,String> extras);
	
	void stopLoading();
	
	void startLoading();
}
