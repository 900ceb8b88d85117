/*
 * Drives the app under Robolectric from a line-based script. start grants every permission the
 * manifest requests, starts the local backend and sets up one activity, then runs and settles each
 * script line in turn. run turns a step into one of these: a call on the page bridge, the
 * WebViewClient or the WebChromeClient; a click on the activity or its top dialog; or a result
 * returned to the activity. settle pumps the main looper, replays page-start and page-finish
 * callbacks for each newly loaded URL, and waits for the state to go quiet. report then prints
 * what changed, using the remembered fields so that each change is printed once, and its dialog
 * items numbered [N] are the same list a "tap N" step indexes.
 */
package app.dalravio.fxs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.FxsBackend;

/**
 * The start: hosts the app in Robolectric as a phone would, and plays the H5 page's and the user's
 * part from a page script (-Dscript=FILE, one step a line). -Dactivity=WebActivity starts that
 * activity instead of the launcher; -Dshots=DIR writes PNGs of the screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Built once in start; every step and every report reads its views from it.
     */
    private Activity activity;
    private WebView webView;
    /**
     * The last URL whose page events settle has replayed; a different last-loaded URL triggers a
     * new onPageStarted and onPageFinished pair.
     */
    private String finishedUrl;
    /**
     * The newest pick or capture intent report has seen, answered by a later "picked" step; before
     * any such intent it is null, so "picked" throws and start prints the error.
     */
    private Intent lastForResult;
    /**
     * The last ClipData printed; report compares by reference, so only a newly set clip is
     * printed.
     */
    private Object clip;
    /**
     * Same reference check for the last pay request printed.
     */
    private PayReq payReq;
    /**
     * Toast count at the last report; a higher count prints the newest toast's text.
     */
    private int toasts;
    /**
     * Screenshot counter, advanced only when -Dshots is set, so files are named 01-, 02- and so
     * on.
     */
    private int step;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants everything the manifest requests, so the app's permission checks all find the
        // permission granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The value start returns is printed as the port it listens on.
        System.out.println("backend stand-in on 127.0.0.1:" + FxsBackend.start() + " (http proxy)");

        String name = System.getProperty("activity", "MainActivity");
        // The class is looked up by simple name inside the view.H5 package, and setup() carries it
        // through its lifecycle up to visible.
        activity = Robolectric.buildActivity(Class.forName("app.dalravio.fxs.view.H5." + name)
                .asSubclass(Activity.class)).setup().get();
        webView = activity.findViewById(R.id.webview);
        System.out.println("started " + name);
        // This first settle lets the start page load and reports the first screen before any step
        // runs.
        settle();
        String script = System.getProperty("script");
        // Without -Dscript the loop runs zero times, so the run only starts the activity and
        // reports the first screen.
        for (String line : script == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(script))) {
            // The # check uses the untrimmed line, so a line with spaces before # is run as a
            // step.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("\n> " + line);
            // A failing step is printed with its cause and the script goes on; settle still runs,
            // so the state after the failure is reported.
            try {
                run(line.trim());
            } catch (Throwable t) {
                System.out.println("  ! " + (t.getCause() != null ? t.getCause() : t));
            }
            settle();
        }
    }

    private void run(String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "getAppMessage":
            case "postH5Message":
            case "action":
                // The three bridge steps share one path: the step name is also the name of the
                // method called on the object registered as fxsAppMessenger.
                Object bridge = shadowOf(webView).getJavascriptInterface("fxsAppMessenger");
                Object[] answer = new Object[1];
                // A WebView calls the bridge on its own thread, and hands a thrown exception to the page.
                Thread javaBridge = new Thread(() -> {
                    try {
                        // Reflection looks for a public method of that name taking one String; an
                        // exception thrown inside it arrives wrapped, so getCause yields the
                        // bridge's own exception.
                        answer[0] = bridge.getClass().getMethod(parts[0], String.class).invoke(bridge, arg);
                    } catch (Exception e) {
                        answer[0] = "! " + (e.getCause() != null ? e.getCause() : e);
                    }
                }, "JavaBridge");
                // join blocks until the bridge call ends, so answer[0] is set before it is
                // printed.
                javaBridge.start();
                javaBridge.join();
                System.out.println("  page got: " + answer[0]);
                break;
            case "open":
                WebViewClient client = shadowOf(webView).getWebViewClient();
                // The app's client decides first, as for a page link; only a URL it declines is
                // loaded, and settle then replays that page's events.
                if (client.shouldOverrideUrlLoading(webView, arg)) {
                    System.out.println("  the app took the URL");
                } else {
                    webView.loadUrl(arg);
                }
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "share":
                activity.findViewById(R.id.iv_head_share).performClick();
                break;
            case "tap":
                List<Object> items = new ArrayList<>();
                collect(openDialog().getWindow().getDecorView(), items);
                // Items are numbered from 1, as report prints them: "tap 2" takes items.get(1);
                // with no dialog showing, openDialog returns null and the step throws.
                Object item = items.get(Integer.parseInt(arg) - 1);
                if (item instanceof View) {
                    ((View) item).performClick();
                } else {
                    // A list cell is stored as {AdapterView, position}; the position is also
                    // passed as the row id to performItemClick.
                    Object[] cell = (Object[]) item;
                    AdapterView<?> list = (AdapterView<?>) cell[0];
                    int position = (Integer) cell[1];
                    list.performItemClick(list.getChildAt(position), position, position);
                }
                break;
            case "choose":
                chooseFile(arg);
                break;
            case "picked":
                // A capture intent can carry EXTRA_OUTPUT; without it the file goes back as the
                // result's data URI instead.
                Uri output = lastForResult.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                if (output != null) {
                    // the camera app's part: it writes the photo where the app asked
                    Files.copy(Paths.get(arg), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
                }
                // Answers the remembered request with RESULT_OK, as a picker or camera returning
                // to the app.
                shadowOf(activity).receiveResult(lastForResult, Activity.RESULT_OK,
                        output != null ? null : new Intent().setData(Uri.fromFile(new File(arg))));
                break;
            case "locate":
                // The argument is the origin the page asks location for; the printed callback
                // shows whether the app allowed it and whether to retain the choice.
                shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(arg,
                        new GeolocationPermissions.Callback() {
                            @Override
                            public void invoke(String origin, boolean allow, boolean retain) {
                                System.out.println("  location callback got: origin=" + origin + " allow=" + allow
                                        + " retain=" + retain);
                            }
                        });
                break;
            case "download":
                // Starts a download with the WebView's user agent, no content disposition or MIME
                // type, and -1 for an unknown length.
                shadowOf(webView).getDownloadListener().onDownloadStart(arg,
                        webView.getSettings().getUserAgentString(), null, null, -1);
                break;
            default:
                // start catches this and prints it, so a typo in a script stops only that line.
                throw new IllegalArgumentException("unknown step " + parts[0]);
        }
    }

    private void chooseFile(final String acceptType) {
        // A file-input request allowing one accept type, with single-file open mode and no
        // capture; createIntent returns null.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{acceptType};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                String got = "null";
                if (uris != null) {
                    // inJustDecodeBounds reads only the image size, not the pixels; for a file
                    // that does not decode, outWidth and outHeight are -1.
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    // Only the first URI is described, even if several are returned.
                    BitmapFactory.decodeFile(uris[0].getPath(), o);
                    got = uris[0] + " (" + o.outWidth + "x" + o.outHeight + ")";
                }
                System.out.println("  file input got: " + got);
            }
        };
        // The app's own chrome client receives the request, as when a page's file input is tapped.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params);
    }

    /**
     * Lets the main looper run, plays the WebView's page load for each URL the app loads, and
     * waits for network replies until nothing changes for a second (five seconds at most).
     */
    private void settle() throws Exception {
        // A hard cap of five seconds from entry, however long things keep changing.
        long end = System.currentTimeMillis() + 5000;
        String last = null;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            try {
                // Runs every main-looper task that is now due.
                shadowOf(Looper.getMainLooper()).idle();
                String url = shadowOf(webView).getLastLoadedUrl();
                // Only a URL different from the last replayed one gets page events, so each load
                // is replayed once.
                if (url != null && !url.equals(finishedUrl)) {
                    finishedUrl = url;
                    WebViewClient client = shadowOf(webView).getWebViewClient();
                    // The URL goes onto the shadow's history before the page callbacks run.
                    shadowOf(webView).pushEntryToHistory(url);
                    client.onPageStarted(webView, url, null);
                    client.onPageFinished(webView, url);
                    // continue skips the quiet check and the sleep, so a URL loaded from inside
                    // onPageFinished is replayed on the next pass.
                    continue;
                }
            } catch (Throwable t) {
                System.out.println("  ! " + t);
            }
            // A snapshot of loaded URL, toast count, next started activity (peeked, not taken),
            // last pay request and dialog count; any change restarts the one-second quiet timer.
            String now = finishedUrl + ShadowToast.shownToastCount() + shadowOf(activity).peekNextStartedActivity()
                    + IWXAPI.getLastReq() + ShadowDialog.getShownDialogs().size();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                break;
            }
            Thread.sleep(50);
        }
        report();
    }

    private void report() throws Exception {
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The shown URL is added only when it differs from the last loaded one.
        System.out.println("  url: " + loaded + (loaded == null || loaded.equals(webView.getUrl()) ? ""
                : "  shown: " + webView.getUrl()));
        TextView title = activity.findViewById(R.id.tv_title);
        System.out.println("  title bar: \"" + title.getText() + "\" bar=" + shown(R.id.activity_webview_title_layout)
                + " back=" + shown(R.id.tv_back) + " share=" + shown(R.id.iv_head_share));
        // Only the latest toast's text is printed; if several appeared since the last report, the
        // earlier ones are not.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // getNextStartedActivity takes each intent off the queue, so every started activity is
        // printed once; pick and capture intents are kept for a later "picked" step.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (started.getAction() != null && (started.getAction().equals(Intent.ACTION_PICK)
                    || started.getAction().equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE))) {
                lastForResult = started;
            }
            System.out.println("  started: " + describe(started));
        }
        // The top showing dialog's tappable items are printed as [1], [2] and so on, in the order
        // collect finds them, which is the order "tap N" uses.
        Dialog dialog = openDialog();
        if (dialog != null) {
            List<Object> items = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), items);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                sb.append(" [").append(i + 1).append("] ").append(text(items.get(i)));
            }
            // For an AlertDialog its message text goes in front of the item list.
            if (dialog instanceof AlertDialog) {
                TextView message = dialog.findViewById(android.R.id.message);
                sb.insert(0, " \"" + message.getText() + "\"");
            }
            System.out.println("  dialog:" + sb);
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primary = clipboard.getPrimaryClip();
        // Compared by reference with the last printed clip, so reading the same ClipData again
        // prints nothing.
        if (primary != null && primary != clip) {
            clip = primary;
            System.out.println("  clipboard: " + primary.getItemAt(0).getText());
        }
        if (IWXAPI.getLastReq() != payReq) {
            payReq = IWXAPI.getLastReq();
            System.out.println("  WeChat Pay stand-in got: " + payReq);
        }
        String shots = System.getProperty("shots");
        // Screenshots are written only with -Dshots; step 3 gives 03-screen.png and, when a dialog
        // is open, 03-dialog.png.
        if (shots != null) {
            step++;
            shoot(activity.getWindow().getDecorView(), new File(shots, String.format("%02d-screen.png", step)));
            if (dialog != null) {
                shoot(dialog.getWindow().getDecorView(), new File(shots, String.format("%02d-dialog.png", step)));
            }
        }
    }

    /**
     * Scans from the newest shown dialog back and returns the first that is still showing, or null
     * if none is.
     */
    private static Dialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * The dialog's tappable items in screen order: views with a click listener, and each cell of a
     * list or grid.
     */
    private static void collect(View view, List<Object> items) {
        // A view that is not VISIBLE hides its whole subtree from the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Adds one entry per adapter item up to getCount, whether or not a child view exists
            // for it yet.
            for (int i = 0; i < list.getCount(); i++) {
                items.add(new Object[]{list, i});
            }
        } else if (view.hasOnClickListeners()) {
            items.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), items);
            }
        }
    }

    private static String text(Object item) {
        String text = textOf(item);
        // When an item has no text but an id, its id's resource entry name is shown in
        // parentheses, as (btn) for an id named btn; without an id it shows as empty text.
        return text.isEmpty() && item instanceof View && ((View) item).getId() != View.NO_ID
                ? "(" + ((View) item).getResources().getResourceEntryName(((View) item).getId()) + ")" : text;
    }

    private static String textOf(Object item) {
        if (item instanceof Object[]) {
            Object[] cell = (Object[]) item;
            // For a cell, the adapter's data object is shown by its public title field if it has
            // one, otherwise by its toString.
            Object data = ((AdapterView<?>) cell[0]).getItemAtPosition((Integer) cell[1]);
            try {
                return String.valueOf(data.getClass().getField("title").get(data));
            } catch (Exception e) {
                return String.valueOf(data);
            }
        }
        if (item instanceof TextView) {
            return ((TextView) item).getText().toString();
        }
        // A group shows the first non-empty text found depth-first among its children.
        if (item instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) item;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = textOf(group.getChildAt(i));
                if (!t.isEmpty()) {
                    return t;
                }
            }
        }
        return "";
    }

    private static String describe(Intent intent) {
        // String.valueOf prints a null action as "null"; array extras are expanded with
        // Arrays.toString so their elements appear.
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            sb.append(" data=").append(intent.getData());
        }
        if (intent.getType() != null) {
            sb.append(" type=").append(intent.getType());
        }
        if (intent.getPackage() != null) {
            sb.append(" package=").append(intent.getPackage());
        }
        if (intent.getComponent() != null) {
            sb.append(" component=").append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                sb.append(' ').append(key).append('=')
                        .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return sb.toString();
    }

    private String shown(int id) {
        // Anything that is not VISIBLE, INVISIBLE included, is reported as gone.
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "gone";
    }

    private static void shoot(View view, File file) throws Exception {
        // A view that was never laid out has zero size and cannot back a bitmap, so no file is
        // written.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
