/*
 * Shares to WeChat Moments through UMShareAction after tagging the target URL with platformId=4.
 * It needs an Activity context.
 */
package umeng.sdk.share.engine;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public class WeChatCircleShareEngine implements IShareEngine {
    @Override
    public void share(Context context, ShareContent content, ShareCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("QQShareEngine中context必须是activity");
        }
        Activity activity = (Activity) context;
        String shareUrl = content.getTargetUrl();
        // The tag is written into the caller's ShareContent before UMShareAction reads the target
        // URL from it.
        if (shareUrl.contains("?")) {
            content.setTargetUrl(shareUrl + "&platformId=4");
        } else {
            content.setTargetUrl(shareUrl + "?platformId=4");
        }
        UMShareAction.share(activity, content, SHARE_MEDIA.WEIXIN_CIRCLE, callback);
    }
}
