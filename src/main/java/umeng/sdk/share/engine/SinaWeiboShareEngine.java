/*
 * Shares to Weibo through UMShareAction. It first checks through Umeng that the Weibo client is
 * installed, then tags the target URL with platformId=5.
 */
package umeng.sdk.share.engine;

import android.app.Activity;
import android.content.Context;

import com.sylarix.androidframe.customView.toast.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public class SinaWeiboShareEngine implements IShareEngine {
    @Override
    public void share(Context context, ShareContent content, ShareCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("SinaShareEngine中context必须是activity");
        }
        // When Weibo is missing, the user sees a toast and the method returns before tagging.
        // Content stays unchanged and the callback gets no status.
        if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.SINA)) {
            ToastUtil.showToast(context, "未安装微博");
            return;
        }
        Activity activity = (Activity) context;
        String shareUrl = content.getTargetUrl();
        // Tagging modifies the caller's ShareContent, and UMShareAction then reads the tagged URL
        // from it.
        if (shareUrl.contains("?")) {
            content.setTargetUrl(shareUrl + "&platformId=5");
        } else {
            content.setTargetUrl(shareUrl + "?platformId=5");
        }
        UMShareAction.share(activity, content, SHARE_MEDIA.SINA, callback);
    }
}
