/*
 * Tests the share engines and the default share panel against a plain Activity. Each engine's
 * outgoing text is read from the intent it starts, or from the clipboard when none starts. setUp
 * resets the singletons before building the activity, so ShareManager and the image loader start
 * empty in every test. The tap and withText helpers locate views by label text inside dialogs
 * whose items are built in code.
 */
package app.dalravio.fxs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalravio.fxs.share.ShareManager;
import app.dalravio.fxs.share.view.DefaultItemDataGenerator;
import app.dalravio.fxs.share.view.DefaultShareDialog;

import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.ShareAction;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.FxsBackend;
import umeng.sdk.share.Platform;
import umeng.sdk.share.ShareContent;
import umeng.sdk.share.engine.CopyUrlEngine;
import umeng.sdk.share.engine.IShareEngine;
import umeng.sdk.share.engine.QQShareEngine;
import umeng.sdk.share.engine.QZoneShareEngine;
import umeng.sdk.share.engine.SMSShareEngine;
import umeng.sdk.share.engine.SinaWeiboShareEngine;
import umeng.sdk.share.engine.WeChatCircleShareEngine;
import umeng.sdk.share.engine.WeChatMultiPicsShareEngine;
import umeng.sdk.share.engine.WeChatShareEngine;

@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
    private Activity activity;
    /**
     * Holds the status codes that share callbacks report. The weibo test expects none and the
     * failure test expects 1 twice.
     */
    private final List<Integer> status = new ArrayList<>();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Climbs from the labelled TextView to the nearest ancestor that has a click listener, because
     * the label itself need not be clickable.
     */
    static void tap(View root, String text) {
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals text
     * exactly, or null.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ShareContent content(String url, String image) {
        ShareContent c = new ShareContent();
        c.setTitle("T");
        c.setContent("C");
        c.setTargetUrl(url);
        c.setImageDesc(image);
        return c;
    }

    /**
     * SMS intents carry the text in sms_body and others in EXTRA_TEXT. When no activity started,
     * the text is taken from the clipboard, where the copy engine puts it.
     */
    private String sent() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        if (i == null) {
            return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        }
        return i.hasExtra("sms_body") ? i.getStringExtra("sms_body") : i.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void enginesTagUrlWithQuestionMarkOrAmpersand() {
        // The weibo engine shares only when its package is installed, so the package is installed
        // for this test.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        IShareEngine[] engines = {new QQShareEngine(), new QZoneShareEngine(), new WeChatShareEngine(),
                new WeChatCircleShareEngine(), new SinaWeiboShareEngine(), new CopyUrlEngine(), new SMSShareEngine()};
        int[] ids = {1, 2, 3, 4, 5, 7, 8};
        for (int i = 0; i < engines.length; i++) {
            for (String url : new String[]{"http://s.example/p", "http://s.example/p?a=1"}) {
                engines[i].share(activity, content(url, "http://img.example/a.png"), null);
                String tag = (url.contains("?") ? "&" : "?") + "platformId=" + ids[i];
                assertTrue(ids[i] + " " + url, sent().endsWith(url + tag));
            }
        }
    }

    @Test
    public void qzoneAndWeChatRewriteQ90ImageTo150() {
        for (IShareEngine e : new IShareEngine[]{new QZoneShareEngine(), new WeChatShareEngine()}) {
            for (String suffix : new String[]{"", "_.webp"}) {
                // The 800x800q90 size segment is rewritten to 150x150q90, with or without a
                // trailing _.webp.
                e.share(activity, content("http://s.example/p", "http://img.example/a.jpg_800x800q90.jpg" + suffix), null);
                Intent i = shadowOf(activity).getNextStartedActivity();
                assertEquals("http://img.example/a.jpg_150x150q90.jpg" + suffix, i.getStringExtra(ShareAction.EXTRA_IMAGE_URL));
            }
        }
    }

    @Test
    public void multiPicsSharesWhenTheLastPictureFails() throws Exception {
        FxsBackend.start();
        // A local server that answers 404 after 500 ms, so the second picture fails late while the
        // first comes from FxsBackend.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        s.start();
        ShareContent c = content("http://s.example/p", null);
        c.setExtra("http://fxs.example/pics/a.png,http://127.0.0.1:" + s.getAddress().getPort() + "/late.png");
        new WeChatMultiPicsShareEngine().share(activity, c, null);
        Intent i = null;
        // Polls up to 60 times, 50 ms apart (about 3 s), running main-looper posts until an intent
        // is started.
        for (int n = 0; n < 60 && i == null; n++) {
            Thread.sleep(50);
            idle();
            i = shadowOf(activity).getNextStartedActivity();
        }
        s.stop(0);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        // Only the picture that loaded is attached.
        assertEquals(1, i.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void weiboNotInstalledOnlyToasts() {
        ShareContent c = content("http://s.example/p", "http://img.example/a.png");
        // Without the weibo package, the engine only shows a toast: it starts nothing and never
        // calls the callback.
        new SinaWeiboShareEngine().share(activity, c, (s, m) -> status.add(s));
        assertEquals("未安装微博", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(status.isEmpty());
    }

    @Test
    public void noEngineOrNoPlatformReportsFailure() {
        ShareContent c = content("http://s.example/p", "http://img.example/a.png");
        // EMAIL has no engine, so tapping its cell reports status 1. An empty platform array also
        // reports 1, at once.
        ShareManager.getInstance().share(activity, c, new Platform[]{Platform.EMAIL}, null, (s, m) -> status.add(s));
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.ll_item_container);
        ((FrameLayout) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        ShareManager.getInstance().share(activity, c, new Platform[0], null, (s, m) -> status.add(s));
        assertEquals(Arrays.asList(1, 1), status);
    }

    /**
     * Requires the row to have exactly five cells and sums their child counts, so empty cells add
     * nothing.
     */
    private static int filled(View row) {
        ViewGroup g = (ViewGroup) row;
        int n = 0;
        for (int i = 0; i < g.getChildCount(); i++) {
            n += ((ViewGroup) g.getChildAt(i)).getChildCount();
        }
        assertEquals(5, g.getChildCount());
        return n;
    }

    @Test
    public void defaultPanelRowsOfFiveWithDividers() {
        // Both 7 and 10 platforms give two rows split by a non-ViewGroup divider. The first row is
        // full and the second holds the remaining n-5, e.g. 2 for 7.
        for (int n : new int[]{7, 10}) {
            new DefaultShareDialog(activity, new DefaultItemDataGenerator()).show(Arrays.copyOf(Platform.values(), n));
            LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.ll_item_container);
            assertEquals(3, rows.getChildCount());
            assertFalse(rows.getChildAt(1) instanceof ViewGroup);
            assertEquals(5, filled(rows.getChildAt(0)));
            assertEquals(n - 5, filled(rows.getChildAt(2)));
        }
    }
}
