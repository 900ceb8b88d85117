/*
 * Controls one WebView hosting the shop site and answers its JavaScript bridge calls. init chooses
 * between the login page and an automatic re-login URL built from stored credentials.
 * onOverrideUrlLoading sends reAuth URLs back through init and adds the app=2 marker to login
 * URLs. onPageFinish records the last loaded URL, which init and the reAuth path reuse as the
 * redirect target. The bridge callbacks store credentials, update the title and share data, dial,
 * share, or start WeChat Pay. init must run first, because it sets the webView that
 * onOverrideUrlLoading and onBackPressed use.
 */
package app.dalravio.fxs.presenter.H5;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import app.dalravio.fxs.core.Constants;
import app.dalravio.fxs.model.api.RequestApi;
import app.dalravio.fxs.model.bean.H5.JsDialBean;
import app.dalravio.fxs.model.bean.H5.JsLoginBean;
import app.dalravio.fxs.model.bean.H5.JsPageBean;
import app.dalravio.fxs.model.bean.H5.JsScreenInfoBean;
import app.dalravio.fxs.model.bean.H5.JsShareBean;
import app.dalravio.fxs.model.bean.H5.WebPageBean;
import app.dalravio.fxs.model.bean.H5.WechatParamsBean;
import app.dalravio.fxs.pay.WXPayHelper;
import app.dalravio.fxs.share.ShareManager;
import app.dalravio.fxs.util.DESUtils;
import app.dalravio.fxs.view.H5.MainActivity;
import app.dalravio.fxs.view.H5.WebTitleBar;

import com.android.volley.VolleyError;
import com.sylarix.androidframe.common.dimens.DimensUtil;
import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.common.permission.PermissionCallBack;
import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.customView.toast.ToastUtil;
import com.sylarix.androidframe.framework.model.JsonAnalysis;
import com.sylarix.androidframe.framework.model.request.HttpCallBack;
import com.sylarix.businessframe.common.permission.PermissionCenter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import umeng.sdk.share.ShareContent;


public class WebPagePresenter implements AppMessengerJsHandler.AppMessengerHandler {

    /**
     * Share data from the latest page message; share() does nothing while this is null.
     */
    private JsShareBean pageJsShareBean;

    private WebPageBean webPageBean = new WebPageBean();

    /**
     * Time of the last first back press; starting at 0 makes the first press always show the
     * toast.
     */
    private long exitTime = 0;

    private MainActivity activity;

    private WebView webView;

    private WebTitleBar webTitleBar;

    /**
     * Bound to the main looper because bridge callbacks arrive on a background thread and UI work
     * must be posted here.
     */
    private Handler handler;

    private static final String API_LOGIN = "index/login";

    private static final String API_RE_AUTH = "index/reAuth";

    private static final String API_RE_LOGIN = "index/reLogin";

    /**
     * Query marker added to login-flow URLs and also checked so it is never appended twice.
     */
    private static final String API_MARK = "?app=2";

    public WebPagePresenter(MainActivity activity, @NonNull WebTitleBar webTitleBar) {

        this.activity = activity;
        this.webTitleBar = webTitleBar;
        this.handler = new Handler(Looper.getMainLooper());

    }

    public void onPageStart(WebView webView, String webPageUrl) {
        if (!(webPageUrl.contains(API_RE_AUTH) || webPageUrl.contains(API_RE_LOGIN)
                || webPageUrl.contains(API_LOGIN))) {
        }
        // Blanks the title on every page start; the page's own message later supplies the new one
        // through onPostPageMessage.
        webTitleBar.setTitle("");
    }


    /**
     * Returns true when this method handles the navigation itself, and false to let the WebView
     * load the URL normally.
     */
    public boolean onOverrideUrlLoading(String url) {
        Debug.d("debug", "pageStart shouldOverrideUrlLoading webPageUrl:" + url);
        if (url.contains(API_RE_AUTH)) {
            String webPageUrl = webPageBean.getWebPageUrl();
            // Sets a redirect only when the last finished page was not itself a login-flow page;
            // with no recorded page it falls back to shop_index.
            if (webPageUrl == null || !(webPageUrl.contains(API_RE_AUTH) || webPageUrl.contains(API_RE_LOGIN)
                    || webPageUrl.contains(API_LOGIN))) {
                if (StringUtils.isEmpty(webPageUrl)) {
                    Constants.getLoginBean(activity).setRedirectUrl("https://fxs.example/" + "shop_index");
                } else {
                    Constants.getLoginBean(activity).setRedirectUrl(webPageUrl);
                }
            }
            // Stops the reAuth load before init starts its own navigation.
            webView.stopLoading();
            init(webView);
            return true;
        } else if (url.contains(API_LOGIN) && !url.contains(API_MARK) && !url.contains("&app=2")) {
            url = url + (url.contains("?") ? "&app=2" : API_MARK);
            webView.loadUrl(url);
            return true;
        } else {

            return false;
        }

    }


    public void onPageFinish(String webPageUrl) {
        webPageBean.setWebPageUrl(webPageUrl);
    }

    /**
     * Stores the WebView for later calls. With a logged-in bean, it sets the redirect to the last
     * page (or shop_index) and loads the re-login URL from getAutoUrl; otherwise it loads the
     * login page.
     */
    public void init(WebView webView) {
        this.webView = webView;
        JsLoginBean jsLoginBean = Constants.getLoginBean(activity);

        if (jsLoginBean != null && jsLoginBean.isLogin()) {
            try {
                String cUrl = webPageBean.getWebPageUrl();
                if (StringUtils.isEmpty(cUrl)) {
                    cUrl = "https://fxs.example/" + "shop_index";
                }
                jsLoginBean.setRedirectUrl(cUrl);

                String url = jsLoginBean.getAutoUrl("https://fxs.example/" + API_RE_LOGIN + API_MARK);

                webView.loadUrl(url);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An encoding failure while building the auto URL falls back to the site root with
                // the app marker.
                webView.loadUrl("https://fxs.example/" + API_MARK);

            }
        } else {
            webView.loadUrl("https://fxs.example/" + API_LOGIN + API_MARK);
        }
    }


    /**
     * Back history is checked through the title bar. Two presses within 2000 ms end the process: a
     * press at t=10000 shows the toast, and one at 11500 (diff 1500) kills; one at 12500 instead
     * shows the toast again.
     */
    public void onBackPressed() {
        if (webTitleBar.canGoBack()) {
            webView.goBack();
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showToastLong(activity, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    public void share() {
        if (pageJsShareBean != null) {
            share(pageJsShareBean);
        }
    }

    public void share(JsShareBean childJsShareBean) {
        ShareContent shareContent = childJsShareBean.toShareContentBean();
        //发出分享
        ShareManager.getInstance().share(activity, shareContent, null);
    }

    /**
     * Returns JSON with screen width and height in pixels, plus the title bar height of 44 dp
     * converted to pixels.
     */
    @Override
    public String onGetScreenInfo(String messageContent) {
        JsScreenInfoBean jsScreenInfoBean = new JsScreenInfoBean();
        jsScreenInfoBean.setWidth(DimensUtil.getDisplayWidth(activity));
        jsScreenInfoBean.setHeight(DimensUtil.getDisplayHeight(activity));
        jsScreenInfoBean.setTitleHeight(DimensUtil.dpToPixels(activity, 44));
        JsonAnalysis<JsScreenInfoBean> jsonAnalysis = new JsonAnalysis<>();
        return jsonAnalysis.toJson(jsScreenInfoBean);
    }

    @Override
    public String onPostAccount(String messageContent) {
        JsonAnalysis<JsLoginBean> jsonAnalysis = new JsonAnalysis<>();
        JsLoginBean jsLoginBean = jsonAnalysis.fromJson(messageContent, JsLoginBean.class);
        // Saves the page's credentials and marks the user logged in, so the next init takes the
        // auto re-login path.
        Constants.putLoginParams(activity, jsLoginBean.getUserName(), jsLoginBean.getPassword());
        Constants.putLoginStatus(activity, true);
        return null;
    }

    @Override
    public String onLogout(String messageContent) {
        // Only the login flag is cleared here; credentials stored by onPostAccount are left
        // untouched.
        Constants.putLoginStatus(activity, false);
        return null;
    }

    @Override
    public String onPostPageMessage(String messageContent) {
        JsonAnalysis<JsPageBean> jsonAnalysis = new JsonAnalysis<>();
        try {
            // Any parse or conversion failure is caught below and leaves the previous title and
            // share data in place.
            final JsPageBean jsPageBean = jsonAnalysis.fromJson(messageContent, JsPageBean.class);
            // UI线程刷新
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webTitleBar.setTitleBean(jsPageBean);
                }
            });
            // Set directly on the bridge thread, while the title update waits on the main thread.
            pageJsShareBean = jsPageBean.toJsShareBean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String onDialAction(String actionContent) {
        JsonAnalysis<JsDialBean> jsonAnalysis = new JsonAnalysis<>();
        JsDialBean jsDialBean = jsonAnalysis.fromJson(actionContent, JsDialBean.class);
        dial(jsDialBean.getTelephone());
        return null;
    }

    /**
     * 发起拨号
     *
     * @param phoneNum 电话号码
     */
    private void dial(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in, and the intent is started
        // whatever the permission check returns.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        PermissionCenter.getInstance().checkPermission(activity, new PermissionCallBack() {
            @Override
            public void onSuccess(String permission) {
                activity.startActivity(intent);
            }

            @Override
            public void onfail(String permission) {
                // 拨号盘无需此权限
                activity.startActivity(intent);
            }
        }, Manifest.permission.CALL_PHONE);
    }


    @Override
    public String onItemShareAction(String actionContent) {
        JsonAnalysis<JsShareBean> jsonAnalysis = new JsonAnalysis<>();
        final JsShareBean jsShareBean = jsonAnalysis.fromJson(actionContent, JsShareBean.class);
        // UI线程分享
        handler.post(new Runnable() {
            @Override
            public void run() {
                share(jsShareBean);
            }
        });
        return null;
    }

    /**
     * Reads orderNo from the action JSON and asks the server for payment parameters. A missing
     * orderNo throws and is caught below, so no request is sent.
     */
    @Override
    public String onWechatPay(String actionContent) {
        Debug.d("debug", actionContent);
        try {
            JSONObject jsParams = new JSONObject(actionContent);
            final String orderNo = jsParams.getString("orderNo");
            Map<String, String> params = new HashMap<>(1);
            params.put("orderNo", orderNo);
            RequestApi.getInstance().getWechatPayParams(params, new HttpCallBack(activity) {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        JsonAnalysis<WechatParamsBean> analysis = new JsonAnalysis<WechatParamsBean>();
                        // The response's "data" field is a JSON string. The app id, API key,
                        // merchant id and price are DES-decrypted with one key, while order
                        // number, notify URL and title are used as received.
                        WechatParamsBean bean = analysis.fromJson(response.getString("data"), WechatParamsBean.class);

                        String key = "YOUR_DES_KEY";
                        WXPayHelper.WXPayParams wxPayParams = new WXPayHelper.WXPayParams();
                        wxPayParams.setAppId(DESUtils.getDES(key, bean.getAppId(), DESUtils.MODE_DECRYPT));
                        wxPayParams.setApiKey(DESUtils.getDES(key, bean.getApiKey(), DESUtils.MODE_DECRYPT));
                        wxPayParams.setDesc("订单编号:" + bean.getOrderNo());
                        wxPayParams.setMchId(DESUtils.getDES(key, bean.getMerchanId(), DESUtils.MODE_DECRYPT));
                        wxPayParams.setOrderNo(bean.getOrderNo());
                        wxPayParams.setNotifyUrl(bean.getNotifyUrl());
                        wxPayParams.setProductName(bean.getTitle());
                        wxPayParams.setTotalMoney(DESUtils.getDES(key, bean.getPrice(), DESUtils.MODE_DECRYPT));

                        WXPayHelper helper = new WXPayHelper(activity, wxPayParams, null);
                        helper.startPay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always returns null; the payment result is not passed back to JavaScript here.
        return null;
    }

}
