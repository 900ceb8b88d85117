/*
 * Sets up a WebView for pages that need JavaScript, DOM storage, geolocation, downloads and image
 * uploads. A subclass calls initBaseWebView with a temp directory and its WebView. That call
 * applies the settings, sends downloads to an external viewer, and installs a chrome client. The
 * client answers location prompts with a dialog and turns image file-chooser requests into a
 * picture dialog. The picture result returns through onActivityResult to the PictureTaker. Its
 * listener then hands the scaled Uri to whichever pending upload callback is set. On destroy the
 * WebView is hidden, then destroyed after a delay.
 */
package com.sylarix.businessframe.framework;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sylarix.androidframe.framework.BaseActivity;
import com.sylarix.businessframe.common.image.PictureTakeDialog;
import com.sylarix.businessframe.common.image.PictureTaker;

/**
 * Description:Webview基类
 **/
public abstract class BaseWebViewActivity extends BaseActivity {
    private WebView webView;
    private PictureTaker pictureTaker;
    private String tempDir;

    /**
     * Set by onShowFileChooser, which expects an array of Uris.
     */
    private ValueCallback<Uri[]> uploadFilesCallback;
    /**
     * Set by the openFileChooser overloads, which expect a single Uri.
     */
    private ValueCallback<Uri> uploadFileCallback;
    private PictureTakeDialog pictureTakeDialog;

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(BaseWebViewActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The third argument, false, means the choice is not retained, so the
                            // user is asked again on the next request from this origin.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        // These overloads carry no @Override because older WebView versions find them by
        // signature. This one-argument form treats the request as an image request.
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "image/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            if ("image/*".equals(acceptType)) {
                showPictureTakerDialog();
                uploadFileCallback = uploadFile;
            } else {
                uploadFile.onReceiveValue(null);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView this client will answer filePathCallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null &&  acceptTypes.length > 0 &&  "image/*".equals(acceptTypes[0])) {
                    showPictureTakerDialog();
                    uploadFilesCallback = filePathCallback;
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }
            return false;
        }

    };



    private void initWebSetting(WebView webView) {
        if(webView.getSettings() != null){
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDisplayZoomControls(false);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setLoadsImagesAutomatically(true);
                // Remote debugging follows the app's debuggable flag. It is on for builds with
                // FLAG_DEBUGGABLE set and off otherwise.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            } else{
                webView.getSettings().setLoadsImagesAutomatically(false);
            }

            webView.getSettings().setDatabaseEnabled(true);
            // getDir gives the app-private "database" directory and creates it if it is missing;
            // that path is used for the geolocation database.
            String dir = this.getApplicationContext().getDir("database",
                    Context.MODE_PRIVATE).getPath();
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(dir);
            webView.getSettings().setDomStorageEnabled(true);
        }
    }

    /**
     * Must run before any file chooser request or onActivityResult, since both use pictureTaker,
     * which stays null until this call.
     */
    public void initBaseWebView(@NonNull String tempDir, @NonNull WebView webView) {
        this.tempDir = tempDir;
        this.webView = webView;
        initWebSetting(webView);
        webView.setDownloadListener(new MyWebViewDownLoadListener());

        // 配置支持选取文件
        webView.setWebChromeClient(webChromeClient);

        // 图片选择器初始化
        pictureTaker = new PictureTaker(this, tempDir);
        pictureTaker.setMaxWidth(800);
        pictureTaker.setOnTakePictureListener(new PictureTaker.OnTakePictureListener() {
            @Override
            public void onPictureTaked(Bitmap bitmap) {
                // Nothing is pending, so the picture is ignored.
                if (uploadFileCallback == null && uploadFilesCallback == null) return;

                // A null bitmap is passed on as null to both callbacks, so the page's file input
                // gets no file.
                if (bitmap != null) {
                    if (uploadFileCallback != null) {
                        uploadFileCallback.onReceiveValue(pictureTaker.getScaledUri());
                    }
                    if (uploadFilesCallback != null) {
                        uploadFilesCallback.onReceiveValue(new Uri[]{pictureTaker.getScaledUri()});
                    }
                } else {
                    if (uploadFileCallback != null) {
                        uploadFileCallback.onReceiveValue(null);
                    }
                    if (uploadFilesCallback != null) {
                        uploadFilesCallback.onReceiveValue(null);
                    }
                }
            }
        });
    }

    public void showPictureTakerDialog() {
        // Created once and reused. Its cancel listener answers the pending callbacks with null so
        // the page's chooser request is settled.
        if (pictureTakeDialog == null) {
            pictureTakeDialog = new PictureTakeDialog(this, pictureTaker);
            pictureTakeDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadFileCallback != null) {
                        uploadFileCallback.onReceiveValue(null);
                    }
                    if (uploadFilesCallback != null) {
                        uploadFilesCallback.onReceiveValue(null);
                    }
                }
            });
        }
        pictureTakeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to pictureTaker whatever resultCode is, before the superclass sees it.
        pictureTaker.onActivityResult(data, requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // The download URL is handed to any app that can view it. If no such app exists, the
            // exception is printed and the download is dropped.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Hides the view and turns off caching, then waits the zoom-controls timeout before
     * destroying. That gives the built-in zoom controls enabled in initWebSetting time to hide
     * first.
     */
    protected void recycleWebView() {
        if (webView != null) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    webView.destroy();
                    webView = null;
                }
            }, timeout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The destroy it posts runs later on this thread's looper.
        recycleWebView();
    }
}
