/*
 * Process-wide entry point for sharing: it keeps a map from Platform to IShareEngine and either
 * shows a platform picker or calls an engine directly. The picker is a caller-supplied IShareUi or
 * a DefaultShareDialog. Each share call stores the context, content and caller's callback in
 * fields, and the picker's click listener reads them later, so only one share is tracked at a time
 * and a new call overwrites the state of the previous one. Engines report to DefaultShareCallback,
 * which stops the timeout, forwards the result or shows a toast, then clears the stored fields. A
 * main-looper timeout also clears them once the host Activity is gone or the context is not an
 * Activity.
 */
package app.dalravio.fxs.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.dalravio.fxs.share.view.DefaultItemDataGenerator;
import app.dalravio.fxs.share.view.DefaultShareDialog;

import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.customView.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import umeng.sdk.share.Platform;
import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;
import umeng.sdk.share.engine.CopyUrlEngine;
import umeng.sdk.share.engine.IShareEngine;
import umeng.sdk.share.engine.QQShareEngine;
import umeng.sdk.share.engine.QZoneShareEngine;
import umeng.sdk.share.engine.SinaWeiboShareEngine;
import umeng.sdk.share.engine.WeChatCircleShareEngine;
import umeng.sdk.share.engine.WeChatMultiPicsShareEngine;
import umeng.sdk.share.engine.WeChatShareEngine;
import umeng.sdk.share.view.IShareUi;
import umeng.sdk.share.view.OnShareItemClickListener;

public class ShareManager {

    private static ShareManager sShareManager;
    private static final String TAG = "ShareManager";
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final Long TIME_OUT_DELAY = 5 * 60 * 1000L;

    /**
     * Lazily creates the single instance. The lock is taken on every call, so the null check and
     * the creation happen together even when several threads call at once.
     */
    public static ShareManager getInstance() {
        synchronized (ShareManager.class) {
            if (sShareManager == null) {
                sShareManager = new ShareManager();
            }
        }
        return sShareManager;
    }

    /**
     * 超时后若宿主Activity已销毁则释放引用，否则继续等待
     */
    private Runnable shareTimeoutAction = new Runnable() {
        @TargetApi(17)
        @Override
        public void run() {
            // isDestroyed needs API 17, hence the annotation above. While the Activity is alive
            // the runnable reposts itself, so the stored fields are kept in five-minute steps
            // until the Activity is destroyed or a result arrives. A null or non-Activity context
            // is released at the first timeout.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    clear();
                } else {
                    handler.postDelayed(shareTimeoutAction, TIME_OUT_DELAY);
                }
            } else {
                clear();
            }
        }
    };

    /**
     * Drops the host context, content and caller callback so the singleton no longer holds them;
     * the engine map and handler stay.
     */
    private void clear() {
        context = null;
        shareContent = null;
        customerShareCallback = null;
    }

    private ShareCallback customerShareCallback;
    private Context context;
    private ShareContent shareContent;
    /**
     * Reads the context and shareContent fields set by share, so it is only meaningful between
     * that call and clear. A platform with no registered engine is reported as a failure through
     * the internal callback instead of throwing.
     */
    private OnShareItemClickListener shareItemClickListener = new OnShareItemClickListener() {
        @Override
        public void onShareItemClick(Platform platform) {
            IShareEngine shareEngine = shareEnginesByPlatform.get(platform);
            if (shareEngine == null) {
                if (shareCallback != null) {
                    shareCallback.onShareComplete(ShareCallback.STATUS_FAILD, "没有找到对应的分享引擎");
                }
            } else {
                // Passes the internal callback, not the caller's, so every completion goes through
                // DefaultShareCallback.
                shareEngine.share(context, shareContent, shareCallback);
            }
        }
    };

    /**
     * Field initializers run before this body, so the map declared further down already exists
     * here. Seven platforms get built-in engines; any other Platform value has none until
     * registerPlatform adds one.
     */
    private ShareManager() {
        shareEnginesByPlatform.put(Platform.QQ, new QQShareEngine());
        shareEnginesByPlatform.put(Platform.QZONE, new QZoneShareEngine());
        shareEnginesByPlatform.put(Platform.WEIXIN, new WeChatShareEngine());
        shareEnginesByPlatform.put(Platform.WEIXIN_CIRCLE, new WeChatCircleShareEngine());
        shareEnginesByPlatform.put(Platform.SINA, new SinaWeiboShareEngine());
        shareEnginesByPlatform.put(Platform.WECHAT_MULTI, new WeChatMultiPicsShareEngine());
        shareEnginesByPlatform.put(Platform.COPY_URL, new CopyUrlEngine());
    }

    /**
     * Adds or replaces the engine for a platform, so it can also override a built-in one; the
     * change lasts as long as the singleton.
     */
    public void registerPlatform(Platform platform, IShareEngine shareEngine) {
        shareEnginesByPlatform.put(platform, shareEngine);
    }

    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread calls share.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Engines always receive this instance; it reaches the caller only through
     * customerShareCallback.
     */
    private ShareCallback shareCallback = new DefaultShareCallback();

    private Map<Platform, IShareEngine> shareEnginesByPlatform = new HashMap<>();

    /**
     * 分享
     *
     * @param context  上下文
     * @param content  分享内容
     * @param callback 分享回调监听
     */
    public void share(Context context, ShareContent content, ShareCallback callback) {
        // Offers every Platform value, including any without a registered engine; choosing one of
        // those ends in the failure branch of the click listener.
        Platform[] platforms = Platform.values();
        share(context, content, platforms, null, callback);
    }

    /**
     * 分享，并且其中某个平台不显示
     *
     * @param context    上下文
     * @param content    分享内容
     * @param notInclude 配置不显示的平台
     * @param shareUi    平台显示窗口
     * @param callback   分享回调监听
     */
    public void shareNotIncludeSpecifyPlatform(Context context, ShareContent content, Platform[] notInclude, IShareUi shareUi, ShareCallback callback) {
        Platform[] all = Platform.values();
        // The result is sized by subtraction: with 7 values and 2 excluded it holds 5. The outer
        // loop stops as soon as every slot is filled and keeps the enum order of the remaining
        // platforms.
        Platform[] include = new Platform[all.length - notInclude.length];
        int index = 0;
        for (Platform p : all) {
            boolean isInclude = true;
            for (Platform excluded : notInclude) {
                if (excluded == p) {
                    isInclude = false;
                    break;
                }
            }
            if (isInclude) {
                include[index] = p;
                if (++index == include.length) {
                    break;
                }
            }
        }
        share(context, content, include, shareUi, callback);
    }

    /**
     * 分享，并且其中某个平台不显示
     *
     * @param context    上下文
     * @param content    分享内容
     * @param notInclude 配置不显示的平台
     * @param callback   分享回调监听
     */
    public void shareNotIncludeSpecifyPlatform(Context context, ShareContent content, Platform[] notInclude, ShareCallback callback) {
        shareNotIncludeSpecifyPlatform(context, content,  notInclude, null, callback);
    }

    /**
     * 分享，并且可以自定义shareUi
     *
     * @param context   上下文
     * @param content   分享内容
     * @param platforms 配置显示的平台
     * @param shareUi   平台显示窗口
     * @param callback  分享回调监听
     */
    public void share(Context context, ShareContent content, Platform[] platforms, IShareUi shareUi, ShareCallback callback) {
        // Posted on every call; removeCallbacks in DefaultShareCallback cancels all pending posts
        // of this runnable at once.
        handler.postDelayed(shareTimeoutAction, TIME_OUT_DELAY);
        this.context = context;
        shareContent = content;
        customerShareCallback = callback;
        // A null or empty platform list still stores the fields and then reports failure through
        // the internal callback, which clears them again.
        if (platforms == null || platforms.length == 0) {
            shareCallback.onShareComplete(ShareCallback.STATUS_FAILD, "没有可分享的平台");
        } else {
            if (shareUi == null) {
                // Falls back to the grid dialog with the default icons and titles.
                shareUi = new DefaultShareDialog(context, new DefaultItemDataGenerator());
            }
            // Links the picker back to this manager, so a chosen platform goes through the engine
            // lookup in the listener above.
            shareUi.setOnShareItemClickListener(shareItemClickListener);
            shareUi.show(platforms);
        }
    }

    /**
     * 执行不带UI的分享
     *
     * @param context  上下文
     * @param platform 平台
     * @param content  分享内容
     * @param callback 分享回调监听
     */
    public void shareWithoutUI(Context context, Platform platform, ShareContent content, ShareCallback callback) {
        // Skips the picker: the engine comes from the platform argument and content is passed
        // straight through, so the shareContent field is not set on this path.
        handler.postDelayed(shareTimeoutAction, TIME_OUT_DELAY);
        IShareEngine shareEngine = shareEnginesByPlatform.get(platform);
        customerShareCallback = callback;
        this.context = context;
        if (shareEngine == null) {
            shareCallback.onShareComplete(ShareCallback.STATUS_FAILD, "没找到对应的分享引擎");
        } else {
            shareEngine.share(context, content, shareCallback);
        }
    }

    /**
     * Single completion point for every engine result. It stops the timeout, then forwards to the
     * caller or shows a toast for success, cancel or failure; other status values show nothing.
     * clear runs last, after the toast has used the context.
     */
    final class DefaultShareCallback implements ShareCallback {
        @Override
        public void onShareComplete(int status, String msg) {
            handler.removeCallbacks(shareTimeoutAction);
            Debug.d(TAG, msg);
            if (customerShareCallback != null) {
                customerShareCallback.onShareComplete(status, msg);
            } else {
                if (status == ShareCallback.STATUS_SUCCUSS) {
                    ToastUtil.showToast(context, "分享成功");
                } else if (status == ShareCallback.STATUS_CANCEL) {
                    ToastUtil.showToast(context, "取消分享");
                } else if (status == ShareCallback.STATUS_FAILD) {
                    ToastUtil.showToast(context, "分享失败");
                }
            }
            clear();
        }
    }
}
