/*
 * Drives MainActivity end to end under Robolectric. Each test builds the activity, takes its
 * WebView and the bridge object registered as fxsAppMessenger, and feeds that bridge JSON messages
 * the way page script would. It then checks the loaded URLs, title-bar views, dialogs, started
 * intents, clipboard and toasts. setUp clears the app's static singletons, so a restart() acts
 * like a new process that keeps only persisted data. Work the activity posts to the main looper
 * runs only when idle() drains it, so view assertions follow an idle(). Tests that need server
 * replies call FxsBackend.start() before start().
 */
package app.dalravio.fxs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.dalravio.fxs.core.Constants;
import app.dalravio.fxs.presenter.H5.AppMessengerJsHandler;
import app.dalravio.fxs.util.TokenGenerator;
import app.dalravio.fxs.view.H5.MainActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.backend.FxsBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the page loaded when no login is stored. Later tests show that a bare login URL, or
     * a reAuth URL while logged out, is also redirected here with the app=2 query added.
     */
    private static final String LOGIN = "https://fxs.example/index/login?app=2";
    private MainActivity activity;
    private WebView web;
    /**
     * The bridge object is fetched from the WebView's registered JavaScript interfaces. Tests call
     * its postH5Message, getAppMessage and action methods directly, as page script would.
     */
    private AppMessengerJsHandler js;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    /**
     * Runs the activity through its setup lifecycle, so it must follow setUp. Each call builds a
     * new activity, whose first loaded URL depends on what earlier runs persisted.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.webview);
        js = (AppMessengerJsHandler) shadowOf(web).getJavascriptInterface("fxsAppMessenger");
    }

    /**
     * Runs every task queued on the paused main looper, so UI changes the bridge posts are applied
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Message type 1 hands credentials to the app. The first test checks that the user name is
     * reused after restart while the password text never reaches shared preferences.
     */
    private void login() {
        js.postH5Message("{\"messageType\":1,\"userName\":\"alice\",\"password\":\"pw\"}");
    }

    /**
     * Message type 3 describes the current page. The single flag sets canGoBack, hasPageShare and
     * showTitle together, and the share URL here is what the share tests expect to see tagged.
     */
    private void page(String title, boolean on) {
        js.postH5Message("{\"messageType\":3,\"title\":\"" + title + "\",\"canGoBack\":" + on
                + ",\"hasPageShare\":" + on + ",\"showTitle\":" + on
                + ",\"shareTitle\":\"T\",\"shareUrl\":\"http://fxs.example/item?id=5\"}");
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private int vis(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Drains what the old activity posted before wiping the singletons and building a new
     * activity, so only state that was persisted survives.
     */
    private void restart() throws Exception {
        idle();
        setUp();
        start();
    }

    @Test
    public void startsOnLoginThenReLoginWithTokenAfterRestart() throws Exception {
        start();
        assertEquals(LOGIN, url());
        login();
        // The whole preference map, rendered as text, must not contain the password.
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), 0).getAll().toString().contains("pw"));
        restart();
        Uri u = Uri.parse(url());
        // With a stored login, the start page becomes reLogin carrying username, loginTime,
        // redirectUrl and token query parameters, and the default redirect is the shop index.
        assertTrue(url().startsWith("https://fxs.example/index/reLogin?app=2&"));
        assertEquals("alice", u.getQueryParameter("username"));
        String time = u.getQueryParameter("loginTime");
        String redirect = u.getQueryParameter("redirectUrl");
        assertEquals("https://fxs.example/shop_index", redirect);
        // Rebuilds the token from the same four keys, using the user key and secret from Constants
        // and the time and redirect read back from the URL. It requires that result to equal the
        // URL's token.
        Map<String, String> m = new HashMap<>();
        m.put("userKey", Constants.USER_KEY);
        m.put("loginTime", time);
        m.put("redirectUrl", redirect);
        m.put("secret", Constants.SECRET);
        assertEquals(TokenGenerator.generate(m), u.getQueryParameter("token"));
    }

    @Test
    public void logoutStartsOnLoginAgain() throws Exception {
        start();
        login();
        // Message type 2 logs out, so the next start falls back to the login page.
        js.postH5Message("{\"messageType\":2}");
        restart();
        assertEquals(LOGIN, url());
    }

    @Test
    public void pageMessageSetsTitleBar() {
        start();
        // A 16-character title is shown as its first 12 characters plus "...", while a
        // 12-character title is kept whole, so titles are cut after 12 characters.
        page("ABCDEFGHIJKLMNOP", false);
        assertEquals("ABCDEFGHIJKL...", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, vis(R.id.tv_back));
        assertEquals(View.GONE, vis(R.id.iv_head_share));
        assertEquals(View.GONE, vis(R.id.activity_webview_title_layout));
        page("ABCDEFGHIJKL", true);
        assertEquals("ABCDEFGHIJKL", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, vis(R.id.tv_back));
        assertEquals(View.VISIBLE, vis(R.id.iv_head_share));
        assertEquals(View.VISIBLE, vis(R.id.activity_webview_title_layout));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void screenInfo() throws Exception {
        start();
        JSONObject o = new JSONObject(js.getAppMessage("{\"messageType\":1}"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, o.getInt("width"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, o.getInt("height"));
        assertEquals(activity.findViewById(R.id.activity_webview_title_layout).getLayoutParams().height,
                o.getInt("titleHeight"));
    }

    @Test
    public void dialAsksPermissionThenDials() {
        start();
        ShadowActivity sa = shadowOf(activity);
        String dial = "{\"actionType\":1,\"telephone\":\"10086\"}";
        String[] perm = {Manifest.permission.CALL_PHONE};
        // The permission starts out denied, so the dial action has to request it first.
        shadowOf(activity.getApplication()).denyPermissions(perm);
        js.action(dial);
        ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
        assertArrayEquals(perm, req.requestedPermissions);
        // Discards any intent started so far, so the next read shows only what the permission
        // result starts.
        sa.getNextStartedActivity();
        // Even after a denial, an intent carrying tel:10086 is started; only its data is checked
        // on this path.
        activity.onRequestPermissionsResult(req.requestCode, perm, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("tel:10086", sa.getNextStartedActivity().getDataString());
        js.action(dial);
        sa.getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(perm);
        // After a grant, the reply to the same request code starts ACTION_DIAL for the number.
        activity.onRequestPermissionsResult(req.requestCode, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent i = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:10086", i.getDataString());
    }

    /**
     * Finds the cell labelled name in the latest dialog's item container. It skips children that
     * are not ViewGroups (the dividers), ignores empty cells, and requires exactly two rows of
     * five cells. It returns null when no label matches.
     */
    private View shareItem(String name) {
        ViewGroup box = ShadowDialog.getLatestDialog().findViewById(R.id.ll_item_container);
        View found = null;
        int rows = 0;
        for (int r = 0; r < box.getChildCount(); r++) {
            if (!(box.getChildAt(r) instanceof ViewGroup)) continue;
            ViewGroup row = (ViewGroup) box.getChildAt(r);
            assertEquals(5, row.getChildCount());
            rows++;
            for (int c = 0; c < 5; c++) {
                ViewGroup cell = (ViewGroup) row.getChildAt(c);
                if (cell.getChildCount() > 0 && name.equals(((TextView) cell.getChildAt(0)
                        .findViewById(R.id.tv_item_name)).getText().toString())) found = cell.getChildAt(0);
            }
        }
        assertEquals(2, rows);
        return found;
    }

    @Test
    public void titleShareOpensPanelAndPlatformsGetTaggedUrl() throws Exception {
        start();
        page("P", true);
        click(R.id.iv_head_share);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Choosing an item closes the panel and sends the share URL tagged with platformId=1 to
        // that package. The existing query means the tag is joined with &.
        shareItem("QQ").performClick();
        assertFalse(d.isShowing());
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.tencent.mobileqq", i.getPackage());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("http://fxs.example/item?id=5&platformId=1"));
        click(R.id.iv_head_share);
        // The copy-link item puts the share URL tagged with platformId=7 on the clipboard.
        shareItem("复制链接").performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://fxs.example/item?id=5&platformId=7", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Action type 2 is called from a worker thread, as bridge calls are. The panel therefore
        // opens only after idle() runs what that call posted, and its share URL replaces the one
        // from the page message.
        Thread bridge = new Thread(() -> js.action("{\"actionType\":2,\"shareUrl\":\"http://fxs.example/item?id=6\"}"));
        bridge.start();
        bridge.join();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shareItem("复制链接").performClick();
        assertEquals("http://fxs.example/item?id=6&platformId=7", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void payHandsSignedOrderToWechat() throws Exception {
        FxsBackend.start();
        start();
        js.action("{\"actionType\":3,\"orderNo\":\"FXS20240001\"}");
        // The pay request is built off the main thread. The loop polls up to 100 times, 50 ms
        // apart (about 5 s), running main-looper posts each time, until IWXAPI records a request.
        for (int n = 0; n < 100 && IWXAPI.getLastReq() == null; n++) {
            idle();
            Thread.sleep(50);
        }
        // The expected price, app id and API key are read from the backend's order file, so the
        // test follows whatever that file holds.
        Properties p = new Properties();
        try (FileReader r = new FileReader("stubs/backend/orders.properties", java.nio.charset.StandardCharsets.UTF_8)) {
            p.load(r);
        }
        Map<String, String> o = IWXAPI.getLastReq().order;
        assertEquals(p.getProperty("order.FXS20240001.price"), o.get("total_fee"));
        assertEquals("FXS20240001", o.get("out_trade_no"));
        assertEquals(p.getProperty("merchant.appId"), o.get("appid"));
        // Recomputes the signature. Every non-empty field except sign is appended as key=value& in
        // the order the map yields them, then key=apiKey is added. The result is the MD5 of those
        // UTF-8 bytes; for example, fields appid=A and total_fee=1 with key K hash
        // appid=A&total_fee=1&key=K.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : o.entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue() != null && !e.getValue().isEmpty())
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(p.getProperty("merchant.apiKey"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        // %032X gives uppercase hex padded with leading zeros to 32 digits.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), o.get("sign"));
    }

    @Test
    public void backGoesBackOrNeedsSecondPressWithin2s() throws Exception {
        start();
        // The WebView reports history, so the title back button calls goBack instead of exiting.
        shadowOf(web).setCanGoBack(true);
        page("P", true);
        click(R.id.tv_back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page("P", false);
        // With the page's canGoBack false, system back ignores WebView history and shows the exit
        // toast instead, so the goBack count stays at 1.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting past the 2 s window means the next press only shows the toast again. A third
        // press inside the new window kills the process.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void urlPolicyReAuthReloadsAndLoginGetsAppMark() {
        start();
        WebViewClient c = shadowOf(web).getWebViewClient();
        login();
        // While logged out, a reAuth URL is intercepted and the login page is loaded instead.
        js.postH5Message("{\"messageType\":2}");
        // Loading about:blank first makes the following url() check see a fresh load rather than
        // an earlier one.
        web.loadUrl("about:blank");
        assertTrue(c.shouldOverrideUrlLoading(web, "http://fxs.example/index/reAuth"));
        assertEquals(LOGIN, url());
        // Ordinary site pages are not intercepted.
        assertFalse(c.shouldOverrideUrlLoading(web, "http://fxs.example/goods/7"));
        web.loadUrl("about:blank");
        // A login URL without the app mark is intercepted and reloaded as LOGIN.
        assertTrue(c.shouldOverrideUrlLoading(web, "https://fxs.example/index/login"));
        assertEquals(LOGIN, url());
        login();
        // A finished page becomes the redirect target. A reAuth while logged in therefore goes to
        // reLogin, and its redirectUrl points back to that page.
        c.onPageFinished(web, "http://fxs.example/goods/7");
        assertTrue(c.shouldOverrideUrlLoading(web, "http://fxs.example/index/reAuth"));
        assertTrue(url().startsWith("https://fxs.example/index/reLogin?app=2&"));
        assertEquals("http://fxs.example/goods/7", Uri.parse(url()).getQueryParameter("redirectUrl"));
    }

    @Test
    public void fileInputPicksScaledPictureOrNull() throws Exception {
        start();
        WebChromeClient c = shadowOf(web).getWebChromeClient();
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> cb = got::add;
        String[] type = {"image/*"};
        WebChromeClient.FileChooserParams fp = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return type; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // A 1600x1000 PNG in the cache dir serves as the picture returned from the album.
        File png = new File(activity.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(c.onShowFileChooser(web, cb, fp));
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.btn_take_photo));
        d.findViewById(R.id.btn_pick_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the picture resolves the callback once, with a file scaled to 800 px wide,
        // half the source width.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(1, got.size());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(got.get(0)[0].getPath(), o);
        assertEquals(800, o.outWidth);
        assertTrue(c.onShowFileChooser(web, cb, fp));
        // Cancel resolves the callback with null.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, got.size());
        assertNull(got.get(1));
        // With a non-image accept type, the callback is resolved with null at once.
        type[0] = "text/plain";
        assertTrue(c.onShowFileChooser(web, cb, fp));
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }

    @Test
    public void geolocationPromptAsksUserAndDownloadOpensViewer() {
        start();
        List<Boolean> allowed = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://fxs.example",
                (origin, allow, retain) -> allowed.add(allow));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt message begins with the requesting origin.
        assertEquals("http://fxs.example 请求获取您的位置信息", shadowOf(d).getMessage().toString());
        // The positive button grants the request, reported through the callback as allow=true.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(true), allowed);
        shadowOf(web).getDownloadListener().onDownloadStart("http://fxs.example/a.apk", "", "", "", 1);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://fxs.example/a.apk", i.getDataString());
        // Once checkActivities makes unresolvable intents fail, a download starts no activity and
        // the listener does not fail.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("http://fxs.example/a.apk", "", "", "", 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownMessagesReturnNullAndChangeNothing() throws Exception {
        start();
        // Unknown message and action types return null and change nothing. The title stays empty,
        // the title bar stays visible, no dialog or intent appears, and a type-7 message with a
        // userName does not count as a login after restart.
        assertNull(js.postH5Message("{\"messageType\":7,\"userName\":\"x\"}"));
        assertNull(js.postH5Message("{\"messageType\":5,\"title\":\"X\",\"showTitle\":false}"));
        assertNull(js.action("{\"actionType\":4,\"shareUrl\":\"http://x/\",\"telephone\":\"1\"}"));
        assertNull(js.getAppMessage("{\"messageType\":2}"));
        idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, vis(R.id.activity_webview_title_layout));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        restart();
        assertEquals(LOGIN, url());
    }

    @Test
    public void tokenIgnoresOrderAndTrimsValues() {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("userKey", "K");
        a.put("loginTime", "20240101");
        a.put("redirectUrl", "http://x/y");
        a.put("secret", "S");
        Map<String, String> b = new LinkedHashMap<>();
        b.put(" secret", " S ");
        b.put("redirectUrl", "http://x/y\n");
        b.put("loginTime ", " 20240101");
        b.put("userKey", "K\t");
        String t = TokenGenerator.generate(a);
        assertTrue(t.matches("[0-9a-f]{32}"));
        assertEquals(t, TokenGenerator.generate(b));
        a.put("loginTime", "20240102");
        assertNotEquals(t, TokenGenerator.generate(a));
    }
}
