/*
 * Shares to QQ friends through UMShareAction after tagging the target URL with platformId=1. It
 * needs an Activity context.
 */
package umeng.sdk.share.engine;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public class QQShareEngine implements IShareEngine {

    private static final String TAG = "QQShareEngine";

    @Override
    public void share(Context context, ShareContent content, ShareCallback callback) {
        // The Umeng share action is built from an Activity, so any other Context fails fast with
        // IllegalArgumentException.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("QQShareEngine中context必须是activity");
        }

        String shareUrl = content.getTargetUrl();
        // The tag changes content in place, so sharing the same ShareContent again appends a
        // second platformId.
        if (shareUrl.contains("?")) {
            content.setTargetUrl(shareUrl + "&platformId=1");
        } else {
            content.setTargetUrl(shareUrl + "?platformId=1");
        }
        Activity activity = (Activity) context;
        UMShareAction.share(activity, content, SHARE_MEDIA.QQ, callback);
    }
}
