/*
 * Runs the library features one after another against a live MainActivity and prints what each
 * produced. It covers three kinds of share panel and a headless SMS share, the hot-fix download
 * and install, push registration and switch-off, the version update dialog in forced and optional
 * form, the call confirm dialog, and one POST to the local backend. Each share action is followed
 * by printIntent, which takes the next started activity, so intents come out in the order they
 * were started. Background work is awaited with waitFor, which idles the main looper between
 * checks.
 */
package app.dalravio.fxs;

import static org.robolectric.Shadows.shadowOf;
import static umeng.sdk.share.Platform.*;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import app.dalravio.fxs.share.ShareManager;
import app.dalravio.fxs.share.view.*;
import app.dalravio.fxs.view.H5.MainActivity;
import app.dalravio.fxs.view.customView.CallConfirmDialog;

import com.android.volley.VolleyError;
import com.dodola.rocoofix.RocooFix;
import com.sylarix.androidframe.common.hotFix.*;
import com.sylarix.androidframe.framework.model.request.*;
import com.sylarix.businessframe.common.versionUpdate.UpdataInfoModel;
import com.sylarix.businessframe.customView.versionUpdate.VersionUpdateDialog;
import com.umeng.message.*;

import java.io.File;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import standin.backend.FxsBackend;
import umeng.sdk.push.PushCenter;
import umeng.sdk.share.*;
import umeng.sdk.share.engine.SMSShareEngine;

/** The README's library example. */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * printIntent reads started activities from this activity.
     */
    private MainActivity activity;

    @Test
    public void run() throws Exception {
        FxsBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Only the storage write permission is granted for this run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShareManager share = ShareManager.getInstance();
        DefaultItemDataGenerator items = new DefaultItemDataGenerator();
        ShareCallback callback = (status, message) -> out("  ShareCallback: " + status + " " + message);
        share.share(activity, content(), new Platform[]{WEIXIN, QQ}, new NormalShareDialog(activity, items), callback);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_content);
        // Builds the first grid cell through the adapter, both to read its label and to pass it as
        // the clicked view.
        View first = grid.getAdapter().getView(0, null, grid);
        out("NormalShareDialog: tap " + ((TextView) first.findViewById(R.id.tv_item_name)).getText());
        // Position 0 serves both as the position and as the row id.
        grid.performItemClick(first, 0, 0);
        printIntent();
        share.share(activity, content(), new Platform[]{SINA, COPY_URL}, new OtherShareDialog(activity, items), callback);
        tap("OtherShareDialog", "复制链接");
        // Prints the copied text from the clipboard next to the toast the copy left.
        out("  clipboard: " + activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText() + ", toast: " + ShadowToast.getTextOfLatestToast());
        ProductShareDialog product = new ProductShareDialog(activity, items);
        // The tip is set before share shows the panel; the panel's description text is printed
        // next.
        product.setTipInfo("12.50");
        share.share(activity, content(), new Platform[]{QQ, QZONE}, product, callback);
        out("ProductShareDialog: " + text(ShadowDialog.getLatestDialog(), R.id.tv_desc));
        tap("ProductShareDialog", "QQ");
        // Shares through the default panel, leaving SMS, EMAIL and QRCODE out of it.
        share.shareNotIncludeSpecifyPlatform(activity, content(), new Platform[]{SMS, EMAIL, QRCODE}, callback);
        tap("DefaultShareDialog", "新浪微博");
        out("  toast: " + ShadowToast.getTextOfLatestToast());
        // SMS gets its engine here, before the headless share below uses it.
        share.registerPlatform(SMS, new SMSShareEngine());
        out("shareWithoutUI SMS");
        share.shareWithoutUI(activity, SMS, content(), callback);
        printIntent();

        HotFixManager hotFix = HotFixManager.getHotFixManager(app);
        PatchUrlInfo patch = new PatchUrlInfo();
        patch.isFixVersion = true;
        patch.hotFixVersion = 1;
        patch.serverUrl = "http://fxs.example";
        // Answers each check with version 1 at the local backend's host, without any network
        // lookup.
        IPatchUrlTacker tacker = result -> result.onResult(patch);
        hotFix.checkPatch(tacker);
        // Waits while any thread whose class is nested in HotFixManager is alive, for at most 100
        // rounds of 50 ms.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == HotFixManager.class));
        // The download is read from patch/temp under the files directory before installPatch runs.
        File temp = new File(app.getFilesDir(), "patch/temp/patch_v1.apk");
        out("checkPatch: downloaded " + temp + " (" + temp.length() + " bytes)");
        hotFix.installPatch();
        out("installPatch: RocooFix applied " + RocooFix.getAppliedPatches());
        // A second check with the same version; the newest EventLog entry is printed to show what
        // that check did.
        hotFix.checkPatch(tacker);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("EventLog");
        out("checkPatch again: " + events.get(events.size() - 1).msg);
        HotFixDebug.show(app);
        out("HotFixDebug.show: toast " + ShadowToast.getTextOfLatestToast());

        PushCenter push = new PushCenter(app);
        MessageSharedPrefs prefs = MessageSharedPrefs.getInstance(app);
        push.register(new UmengMessageHandler(), new UmengNotificationClickHandler(), true);
        out("register: " + ShadowLog.getLogsForTag("友盟推送").get(0).msg);
        push.initPushAgent("user-42");
        // Waits until the push tag printed below has its first log entry.
        waitFor(() -> !ShadowLog.getLogsForTag("消息推送").isEmpty());
        out("initPushAgent: enabled=" + prefs.isEnabled() + ", " + ShadowLog.getLogsForTag("消息推送").get(0).msg);
        push.disablePush();
        out("disablePush: enabled=" + prefs.isEnabled());

        // Forced first, as version 3 tapping update; then optional, as version 2 tapping the close
        // icon.
        for (boolean forced : new boolean[]{true, false}) {
            UpdataInfoModel info = new UpdataInfoModel();
            info.setVersionCode(forced ? 3 : 2);
            info.setDescription("Faster shares");
            info.setForceUpdate(forced);
            VersionUpdateDialog dialog = new VersionUpdateDialog(activity, info);
            dialog.setOnUpdateListener(new VersionUpdateDialog.OnUpdateListener() {
                public void onUpdate(UpdataInfoModel update) {
                    out("  onUpdate: version " + update.getVersionCode());
                }

                public void onCancel() {
                    out("  onCancel");
                }
            });
            dialog.show();
            // Prints the version, content, cancel and update texts, with [hidden] for any that are
            // not visible.
            out("VersionUpdateDialog: " + text(dialog, R.id.dialog_version_update_version_tv, R.id.dialog_version_update_content_tv,
                    R.id.dialog_version_update_cancel_btn, R.id.dialog_version_update_btn) + ", tap " + (forced ? "update" : "close"));
            dialog.findViewById(forced ? R.id.dialog_version_update_btn : R.id.dialog_version_update_close_iv).performClick();
        }

        CallConfirmDialog call = new CallConfirmDialog(activity);
        call.setCustomTitle("Call 400-800-1234?");
        call.setConfirmText("Call");
        call.setKeepText("Not now");
        call.setConfirmListener(v -> {
            out("  confirm tapped");
            call.dismiss();
        });
        call.setKeepListener(v -> call.dismiss());
        call.show();
        out("CallConfirmDialog: " + text(call, R.id.titleTv, R.id.keepBtn, R.id.confirmBtn) + ", tap confirm");
        call.findViewById(R.id.confirmBtn).performClick();

        Object[] reply = new Object[1];
        // Posts orderNo=1001 to the local backend; either callback stores its outcome in reply[0]
        // for waitFor to see.
        new RemoteClient(activity).post("http://fxs.example/api/result.json", Map.of("orderNo", "1001"), new HttpCallBack(activity) {
            public void onSuccess(JSONObject response) {
                reply[0] = "onSuccess " + response;
            }

            public void onFailure(VolleyError error) {
                reply[0] = "onFailure " + error;
            }
        });
        // If no reply comes within about five seconds, waitFor returns anyway and reply[0] prints
        // as null.
        waitFor(() -> reply[0] != null);
        out("RemoteClient.post: " + reply[0]);
    }

    /**
     * Shares one item with title, image and target URL; content and extra stay null.
     */
    private static ShareContent content() {
        ShareContent content = new ShareContent();
        content.setTitle("Fresh pears");
        content.setImageDesc("http://fxs.example/pics/a.png");
        content.setTargetUrl("http://fxs.example/item/7");
        return content;
    }

    /**
     * Finds views showing the given text inside the newest dialog's item container, takes the
     * first, and climbs to the nearest ancestor with a click listener before clicking it.
     */
    private void tap(String panel, String title) {
        var found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_item_container).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        out(panel + ": tap " + title);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        printIntent();
    }

    /**
     * A visible title "A" and a hidden button give "[A][hidden]".
     */
    private static String text(Dialog dialog, int... ids) {
        String text = "";
        for (int id : ids) {
            TextView view = dialog.findViewById(id);
            text += "[" + (view.getVisibility() == View.VISIBLE ? view.getText() : "hidden") + "]";
        }
        return text;
    }

    private void printIntent() {
        // Takes the next started activity off the shadow's queue, so each intent is printed once;
        // with none, nothing is printed.
        Intent i = shadowOf(activity).getNextStartedActivity();
        if (i != null) {
            out("  " + i + " " + i.getExtras());
        }
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 100 rounds of looper idling plus a 50 ms sleep, about five seconds; it returns
        // without failing when done never turns true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void out(String line) {
        System.out.println(line);
    }
}
