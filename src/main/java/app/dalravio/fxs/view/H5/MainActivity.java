/*
 * Hosts a web page whose title bar, navigation and sharing are handled by WebPagePresenter.
 * initView binds the views and wraps the four title views in a WebTitleBar. initData needs both of
 * those, so it must run after initView. initData builds the presenter, exposes it to page scripts
 * as fxsAppMessenger, configures the WebView and passes it to the presenter. Page events from the
 * WebViewClient and all back presses go to the presenter, and isPageFinished blocks sharing while
 * a page loads.
 */
package app.dalravio.fxs.view.H5;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dalravio.fxs.R;
import app.dalravio.fxs.core.Constants;
import app.dalravio.fxs.presenter.H5.AppMessengerJsHandler;
import app.dalravio.fxs.presenter.H5.WebPagePresenter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.businessframe.framework.BaseWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainActivity extends BaseWebViewActivity {
    private WebPagePresenter webPagePresenter;
    /**
     * Starts as true, so sharing works before any page has started loading.
     */
    private boolean isPageFinished = true;

    private WebView webView;

    @Bind({R.id.tv_back, R.id.tv_title, R.id.iv_head_share, R.id.activity_webview_title_layout})
    List<View> titleViews;

    private WebTitleBar webTitleBar;

    private AppMessengerJsHandler appMessengerJsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main, 0);
    }

    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this);

        webView = (WebView) findViewById(R.id.webview);
        webTitleBar = new WebTitleBar(titleViews);
    }

    @Override
    public void initData() {
        super.initData();

        webPagePresenter = new WebPagePresenter(this, webTitleBar);

        appMessengerJsHandler = new AppMessengerJsHandler(webPagePresenter);
        // Registered before the presenter is given the WebView. An interface added to a WebView is
        // seen by scripts only from the next page load onward.
        webView.addJavascriptInterface(appMessengerJsHandler, "fxsAppMessenger");

        initBaseWebView(Constants.TEMP_DIR, webView);
        // Set after initBaseWebView, so this client is the one in effect even if the base setup
        // installed its own.
        webView.setWebViewClient(new MyWebViewClient());

        webPagePresenter.init(webView);

    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The presenter decides; returning true stops the WebView from loading the URL itself.
            return webPagePresenter.onOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared here and set again in onPageFinished, so share taps are ignored between the
            // two events.
            isPageFinished = false;
            startLoading();
            webPagePresenter.onPageStart(webView, url);
            Debug.d(TAG, "onPageStarted url:" + url);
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
            webPagePresenter.onPageFinish(url);
            Debug.d(TAG, "onPageFinished url:" + url);
            isPageFinished = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; there is no path that continues past a certificate
            // error.
            handler.cancel();
        }
    }


    @OnClick(R.id.iv_head_share)
    public void shareData(View view) {
        if (isPageFinished) {
            webPagePresenter.share();
        }
    }

    @OnClick(R.id.tv_back)
    public void onBackClick(View view) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only if the presenter chooses to close it.
        webPagePresenter.onBackPressed();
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
