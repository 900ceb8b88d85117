package app.dalravio.fxs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.dalravio.fxs.core.foundation.BaseJsHandle;
import app.dalravio.fxs.user.UserManager;
import app.dalravio.fxs.util.TokenGenerator;
import app.dalravio.fxs.view.H5.WebActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    static final String BASE = "https://h5.portal.example/index/";
    static final String PAGE = "https://h5.portal.example/goods/1";
    private WebActivity activity;
    private WebView web;
    private BaseJsHandle js;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        start();
    }

    private void start() {
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        web = activity.findViewById(R.id.webview);
        js = (BaseJsHandle) shadowOf(web).getJavascriptInterface("fxsAppMessenger");
    }

    private void restart() throws Exception {
        Singletons.reset();
        UserManager.getInstance(RuntimeEnvironment.getApplication()).initialize();
        start();
    }

    private void post(String msg) {
        js.postH5Message(msg);
        ShareRulesTest.idle();
    }

    private void page(boolean back, boolean share, boolean title) {
        post("{\"messageType\":3,\"canGoBack\":" + back + ",\"hasPageShare\":" + share + ",\"showTitle\":" + title
                + ",\"title\":\"Goods\",\"shareTitle\":\"T\",\"shareContent\":\"C\",\"sharePicture\":\"http://img.example/a.png\","
                + "\"shareUrl\":\"http://h5.portal.example/s/9\",\"shareMultiPictures\":\"\"}");
    }

    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void loginAndLogoutAreKeptAcrossRestart() throws Exception {
        assertEquals(BASE + "login?app=2", url());
        post("{\"messageType\":1,\"userName\":\"alice\",\"password\":\"pw\"}");
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), 0).getAll().toString().contains("pw"));
        restart();
        Uri u = Uri.parse(url());
        assertTrue(url(), url().startsWith(BASE + "reLogin?app=2&username=alice&"));
        assertEquals(BASE + "login?app=2", u.getQueryParameter("redirectUrl"));
        Map<String, String> ps = new HashMap<>();
        ps.put("userKey", "YOUR_USER_KEY");
        ps.put("loginTime", u.getQueryParameter("loginTime"));
        ps.put("redirectUrl", BASE + "login?app=2");
        ps.put("secret", "YOUR_SECRET");
        assertEquals(TokenGenerator.generate(ps), u.getQueryParameter("token"));
        post("{\"messageType\":2}");
        restart();
        assertEquals(BASE + "login?app=2", url());
    }

    @Test
    public void pageMessageSetsTitleBarAndShareButtonSharesPage() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        page(true, true, true);
        client.onPageFinished(web, PAGE);
        ShareRulesTest.idle();
        assertEquals("Goods", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.tv_back));
        assertEquals(View.VISIBLE, visibility(R.id.iv_head_share));
        assertEquals(View.VISIBLE, visibility(R.id.activity_webview_title_layout));

        activity.findViewById(R.id.iv_head_share).performClick();
        ShareRulesTest.idle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShareRulesTest.tap(panel, "微信好友");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("C\nhttp://h5.portal.example/s/9?platformId=3", sent.getStringExtra(Intent.EXTRA_TEXT));

        page(false, false, true);
        assertEquals(View.GONE, visibility(R.id.tv_back));
        assertEquals(View.GONE, visibility(R.id.iv_head_share));
        page(false, false, false);
        assertEquals(View.GONE, visibility(R.id.activity_webview_title_layout));
    }

    @Test
    public void backGoesBackOnlyWithPageConsentAndHistory() {
        page(true, false, true);
        activity.onBackPressed();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        shadowOf(web).pushEntryToHistory(BASE + "login?app=2");
        shadowOf(web).pushEntryToHistory(PAGE);
        page(false, false, true);
        activity.onBackPressed();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        page(true, false, true);
        activity.findViewById(R.id.tv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(BASE + "login?app=2", web.getUrl());
        ShareRulesTest.idle();
    }

    @Test
    public void unknownActionTypeThrows() {
        assertThrows(RuntimeException.class, () -> js.action("{\"actionType\":9}"));
    }

    @Test
    public void loginWithoutPasswordIsIgnored() {
        post("{\"messageType\":1,\"userName\":\"x\"}");
        assertFalse(UserManager.getInstance(activity).isLogin());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void screenInfoGivesWidthHeightAndTitleHeight() throws Exception {
        JSONObject o = new JSONObject(js.getAppMessage("{\"messageType\":1}"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, o.getInt("width"));
        assertEquals(dm.heightPixels, o.getInt("height"));
        assertEquals(Math.round(44 * dm.density), o.getInt("titleHeight"));
        assertEquals(3, o.length());
    }
}
