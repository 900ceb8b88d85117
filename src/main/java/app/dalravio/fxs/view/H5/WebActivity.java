/*
 * Hosts a web page controlled by a WebSkeleton. It implements U1WebView so the skeleton can load
 * URLs, go back, add script interfaces and change the title bar. onCreate registers this activity
 * in ComponentsContainer as both the web view and the context before calling mSkeleton.onCreate,
 * so both are registered when the skeleton starts. onStart and onStop attach and detach the web
 * view. WebViewClient page events, back presses and share taps are all passed to the skeleton.
 */
package app.dalravio.fxs.view.H5;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalravio.fxs.R;
import app.dalravio.fxs.core.BaseWebSkeleton;
import app.dalravio.fxs.core.ComponentsContainer;
import app.dalravio.fxs.core.Constants;
import app.dalravio.fxs.core.JSHandle;
import app.dalravio.fxs.core.U1WebView;
import app.dalravio.fxs.core.WebSkeleton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sylarix.businessframe.framework.BaseWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class WebActivity extends BaseWebViewActivity implements U1WebView {
    private WebView webView;
    /**
     * Starts as true, so sharing is allowed before any page starts loading.
     */
    private boolean isPageFinished = true;
    private WebSkeleton mSkeleton;

    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_head_share)
    ImageView mIvShare;
    @Bind(R.id.activity_webview_title_layout)
    View mTitleLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main, 0);
        // Created before the ComponentsContainer registrations and before its own onCreate. The
        // lifecycle methods and WebViewClient callbacks below all assume mSkeleton is not null.
        mSkeleton = new BaseWebSkeleton();
        ComponentsContainer.getInstance().registerWebView(this);
        ComponentsContainer.getInstance().registerContext(this);
        mSkeleton.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSkeleton.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start attaches the web view and every stop detaches it.
        mSkeleton.onAttachWebView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSkeleton.onDetachWebView();
    }

    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        super.initData();
        initBaseWebView(Constants.TEMP_DIR, webView);
        // Set after initBaseWebView, so this client is the one in effect even if the base setup
        // installed its own.
        webView.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The skeleton decides; returning true stops the WebView from loading the URL itself.
            return mSkeleton.onOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared here and set again in onPageFinished, so share taps are ignored while a page
            // loads.
            isPageFinished = false;
            startLoading();
            mSkeleton.onPageStart(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            stopLoading();
            // If automatic image loading was switched off, it is switched back on once the page
            // finishes.
            if (webView != null && webView.getSettings() != null
                    && !webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            mSkeleton.pageFinished(url);
            isPageFinished = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, with no option to continue.
            handler.cancel();
        }
    }


    @Override
    public void onTitleBarChange(Map<String, String> params) {
        // Boolean.parseBoolean is true only for "true", ignoring case. A missing or other value
        // counts as false, so absent keys hide the title bar, the back button or the share icon.
        boolean isShowTitle = Boolean.parseBoolean(params.get("showTitle"));
        if (isShowTitle) {
            mTitleLayout.setVisibility(View.VISIBLE);
            // The title is shown in full here. There is no 12-character cut like the one in
            // WebTitleBar.
            mTvTitle.setText(params.get("title"));
            if (Boolean.parseBoolean(params.get("canGoBack"))) {
                mTvBack.setVisibility(View.VISIBLE);
            } else {
                mTvBack.setVisibility(View.GONE);
            }
            if (Boolean.parseBoolean(params.get("hasPageShare"))) {
                mIvShare.setVisibility(View.VISIBLE);
            } else {
                mIvShare.setVisibility(View.GONE);
            }
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(JSHandle handle, String name) {
        // An interface added here is seen by page scripts only from the next page load onward.
        webView.addJavascriptInterface(handle, name);
    }

    @Override
    public boolean canGoback() {
        // Reflects the WebView's own history, not the visibility of the back button.
        return webView.canGoBack();
    }

    @Override
    public void showPage(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void goBack() {
        webView.goBack();
    }


    @OnClick(R.id.iv_head_share)
    public void shareData(View view) {
        if (isPageFinished) {
            // Runs only when no page load is in progress.
            mSkeleton.shareCurrentPage();
        }
    }

    @OnClick(R.id.tv_back)
    public void onBackClick(View view) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the skeleton decides whether to step back in history or leave.
        mSkeleton.doBack();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
