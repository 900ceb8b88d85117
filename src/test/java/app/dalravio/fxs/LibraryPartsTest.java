/*
 * Checks the library parts one at a time against a fresh BaseActivity: the hot-fix download and
 * install, push switching, the update and call dialogs, the share panels and headless SMS share,
 * RemoteClient's offline and wrong-token paths, and a DES round trip. Callbacks from dialogs and
 * requests append to the shared got list, whose contents and order the assertions compare. Before
 * each test, setUp calls Singletons.reset and then builds the activity.
 */
package app.dalravio.fxs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.dalravio.fxs.share.ShareManager;
import app.dalravio.fxs.share.view.DefaultItemDataGenerator;
import app.dalravio.fxs.share.view.NormalShareDialog;
import app.dalravio.fxs.share.view.OtherShareDialog;
import app.dalravio.fxs.share.view.ProductShareDialog;
import app.dalravio.fxs.util.DESUtils;
import app.dalravio.fxs.view.customView.CallConfirmDialog;

import com.android.volley.VolleyError;
import com.dodola.rocoofix.RocooFix;
import com.sun.net.httpserver.HttpServer;
import com.sylarix.androidframe.common.hotFix.HotFixManager;
import com.sylarix.androidframe.common.hotFix.IPatchUrlTacker;
import com.sylarix.androidframe.common.hotFix.PatchUrlInfo;
import com.sylarix.androidframe.framework.BaseActivity;
import com.sylarix.androidframe.framework.model.request.HttpCallBack;
import com.sylarix.androidframe.framework.model.request.RemoteClient;
import com.sylarix.businessframe.common.versionUpdate.UpdataInfoModel;
import com.sylarix.businessframe.customView.versionUpdate.VersionUpdateDialog;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.backend.FxsBackend;
import umeng.sdk.push.PushCenter;
import umeng.sdk.share.Platform;
import umeng.sdk.share.ShareContent;
import umeng.sdk.share.engine.SMSShareEngine;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects callback results in arrival order; JUnit makes a new test instance for each test,
     * so each test starts with an empty list.
     */
    private final List<Object> got = new ArrayList<>();
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Builds a patch lookup that answers at once with a fix of the given version at the given
     * server.
     */
    private static IPatchUrlTacker tacker(int version, String server) {
        return cb -> {
            PatchUrlInfo info = new PatchUrlInfo();
            info.isFixVersion = true;
            info.hotFixVersion = version;
            info.serverUrl = server;
            cb.onResult(info);
        };
    }

    /**
     * Both outcomes are appended to got, so a test can check which one arrived and how many times.
     */
    private HttpCallBack callBack() {
        return new HttpCallBack(activity) {
            @Override
            public void onFailure(VolleyError error) {
                got.add(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                got.add(response);
            }
        };
    }

    /**
     * Reads the first clipboard item's text; it throws when nothing has been copied.
     */
    private String clip() {
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * content and extra stay unset.
     */
    private static ShareContent content() {
        ShareContent c = new ShareContent();
        c.setTitle("T");
        c.setTargetUrl("http://s.example/p");
        c.setImageDesc("http://img.example/a.png");
        return c;
    }

    @Test
    public void hotFixDownloadsNewerPatchAndInstallsItOnly() throws Exception {
        FxsBackend.start();
        HotFixManager m = HotFixManager.getHotFixManager(app);
        m.checkPatch(tacker(1, "http://fxs.example"));
        String patch = new File(app.getFilesDir(), "patch/patch_v1.apk").getAbsolutePath();
        // installPatch is retried every 100 ms, up to 50 times, until the downloaded patch's path
        // appears among RocooFix's applied patches.
        for (int i = 0; i < 50 && !RocooFix.getAppliedPatches().contains(patch); i++) {
            Thread.sleep(100);
            m.installPatch();
        }
        List<String> applied = RocooFix.getAppliedPatches();
        // The newest applied patch must be this one, and the file must hold 200 bytes.
        assertEquals(patch, applied.get(applied.size() - 1));
        assertEquals(200, new File(patch).length());

        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; the handler counts each request and answers 404
        // with no body.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", e -> {
            hits.incrementAndGet();
            e.sendResponseHeaders(404, -1);
            e.close();
        });
        s.start();
        String local = "http://127.0.0.1:" + s.getAddress().getPort();
        // Of these four checks against the counting server, the assertion below expects exactly
        // two requests; the test's name ties them to versions newer than the patch already
        // installed.
        m.checkPatch(tacker(1, local));
        m.checkPatch(tacker(0, local));
        m.checkPatch(tacker(2, local));
        m.checkPatch(tacker(2, local));
        // A fixed pause lets background download attempts reach the server before it stops and the
        // count is read.
        Thread.sleep(500);
        s.stop(0);
        assertEquals(2, hits.get());
    }

    @Test
    public void pushCenterRegistersAndSwitchesPush() {
        PushCenter push = new PushCenter(app);
        push.register(new UmengMessageHandler(), new UmengNotificationClickHandler(), true);
        push.initPushAgent("alice");
        assertTrue(MessageSharedPrefs.getInstance(app).isEnabled());
        push.disablePush();
        assertFalse(MessageSharedPrefs.getInstance(app).isEnabled());
        // Initialising again after disablePush must switch push back on, as the last assertion
        // checks.
        push.initPushAgent("alice");
        assertTrue(MessageSharedPrefs.getInstance(app).isEnabled());
    }

    /**
     * Shows an update dialog for version 7 whose listener records the version on update and
     * "cancel" on cancel.
     */
    private VersionUpdateDialog update(boolean forced) {
        UpdataInfoModel info = new UpdataInfoModel();
        info.setVersionCode(7);
        info.setForceUpdate(forced);
        VersionUpdateDialog d = new VersionUpdateDialog(activity, info);
        d.setOnUpdateListener(new VersionUpdateDialog.OnUpdateListener() {
            @Override
            public void onUpdate(UpdataInfoModel updateInfo) {
                got.add(updateInfo.getVersionCode());
            }

            @Override
            public void onCancel() {
                got.add("cancel");
            }
        });
        d.show();
        return d;
    }

    @Test
    public void versionUpdateDialogButtons() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VersionUpdateDialog forced = update(true);
        // A forced update hides the cancel button.
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_version_update_cancel_btn).getVisibility());
        // Closing the forced dialog must hide it and, per the final assertion, report "cancel".
        forced.findViewById(R.id.dialog_version_update_close_iv).performClick();
        assertFalse(forced.isShowing());
        VersionUpdateDialog normal = update(false);
        assertEquals(View.VISIBLE, normal.findViewById(R.id.dialog_version_update_cancel_btn).getVisibility());
        normal.findViewById(R.id.dialog_version_update_btn).performClick();
        // Order matters: "cancel" comes from the forced dialog's close icon, then 7 from the
        // optional dialog's update button.
        assertEquals(List.of("cancel", 7), got);
    }

    @Test
    public void callConfirmDialogShowsTextsAndConfirms() {
        CallConfirmDialog d = new CallConfirmDialog(activity);
        d.setCustomTitle("Call 10086?");
        d.setConfirmText("Call");
        d.setKeepText("No");
        d.setConfirmListener(v -> got.add("confirm"));
        d.setKeepListener(v -> got.add("keep"));
        d.show();
        assertEquals("Call 10086?", ((TextView) d.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("No", ((TextView) d.findViewById(R.id.keepBtn)).getText().toString());
        // Taps by visible text in the dialog's custom view; only the confirm listener must fire.
        ShareRulesTest.tap(d.getCustomView(), "Call");
        assertEquals(List.of("confirm"), got);
    }

    @Test
    public void customPanelsShareTappedPlatformAndSmsWithoutUi() {
        Platform[] ps = {Platform.WEIXIN, Platform.COPY_URL};
        ShareManager sm = ShareManager.getInstance();
        sm.share(activity, content(), ps, new NormalShareDialog(activity, new DefaultItemDataGenerator()), null);
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.gv_content);
        // Two platforms give two grid cells, and position 1 is COPY_URL.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // Copying appends the platform id to the target URL, ?platformId=7 for COPY_URL, and the
        // tap also closes the panel.
        assertEquals("http://s.example/p?platformId=7", clip());
        assertFalse(d.isShowing());

        sm.share(activity, content(), ps, new OtherShareDialog(activity, new DefaultItemDataGenerator()), null);
        ShareRulesTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        // The WEIXIN tap starts an activity whose EXTRA_TEXT ends with platformId=3.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("p?platformId=3"));

        ProductShareDialog product = new ProductShareDialog(activity, new DefaultItemDataGenerator());
        product.setTipInfo("5");
        sm.share(activity, content(), ps, product, null);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("5", ((TextView) panel.findViewById(R.id.tv_tip)).getText().toString());
        // The tip "5" appears alone in tv_tip and inside the description as 5元.
        assertTrue(((TextView) panel.findViewById(R.id.tv_desc)).getText().toString().contains("5元"));
        ShareRulesTest.tap(panel, "复制链接");
        assertEquals("http://s.example/p?platformId=7", clip());

        sm.registerPlatform(Platform.SMS, new SMSShareEngine());
        sm.shareWithoutUI(activity, Platform.SMS, content(), null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("Thttp://s.example/p?platformId=8", sms.getStringExtra("sms_body"));
    }

    @Test
    public void remoteClientOfflineToastsAndFails() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Reports the active network as a disconnected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Button safe = new Button(activity);
        // setSafeBtn hands the callback a button, which the test expects to be enabled after the
        // failure.
        new RemoteClient(activity).request("http://fxs.example/api/result.json", callBack().setSafeBtn(safe));
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // Offline, the request must fail exactly once with a VolleyError, and the network toast
        // must be shown.
        assertEquals(1, got.size());
        assertTrue(got.get(0) instanceof VolleyError);
        assertTrue(safe.isEnabled());
    }

    @Test
    public void wrongTokenGetsErrorJsonWithoutData() throws Exception {
        FxsBackend.start();
        // The test expects this token to be refused: the reply must carry code 401 and no data
        // field.
        new RemoteClient(activity).request("http://fxs.example/allPay/appPay?userKey=YOUR_USER_KEY&orderNo=1001"
                + "&payType=1&token=0123456789abcdef0123456789abcdef", callBack());
        // Polls up to 50 times at 100 ms intervals, idling the looper so the callback can run.
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            Thread.sleep(100);
            ShareRulesTest.idle();
        }
        JSONObject r = (JSONObject) got.get(0);
        assertFalse(r.has("data"));
        assertEquals(401, r.getInt("code"));
    }

    @Test
    public void desDecryptWithAnotherKeyFails() throws Exception {
        // Mode 0 and mode 1 are used here as a round trip; decoding with the same eight-character
        // key restores the original text.
        String secret = DESUtils.getDES("KEY_ONE_", "wx1234567890", 0);
        assertEquals("wx1234567890", DESUtils.getDES("KEY_ONE_", secret, 1));
        // A different key must make decoding throw rather than return other text.
        assertThrows(Exception.class, () -> DESUtils.getDES("KEY_TWO_", secret, 1));
    }
}
