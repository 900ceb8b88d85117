/*
 * Builds a Umeng ShareAction from a ShareContent for one platform, starts it, and turns Umeng's
 * result, error and cancel events into ShareCallback status codes. The image may be a remote
 * http(s) URL or a local file path. If the image is missing or can't be decoded, the share goes
 * ahead without media instead of failing.
 */
package umeng.sdk.share.engine;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sylarix.androidframe.common.file.FileUtil;
import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.common.text.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public class UMShareAction {
    private static final String TAG = "UMShareAction";

    public static void share(Activity activity, ShareContent shareContent, SHARE_MEDIA shareMedia, final ShareCallback callback) {
        ShareAction action = new ShareAction(activity);
        UMImage umImage = null;
        String mediaUrl = shareContent.getImageDesc();
        // A null or empty image description skips all image setup and leaves umImage null.
        if (!StringUtils.isEmpty(mediaUrl)) {
            if (mediaUrl.startsWith("http://") || mediaUrl.startsWith("https://")) {
                umImage = new UMImage(activity, mediaUrl);
            } else {
                File file = new File(mediaUrl);
                if (!file.exists()) {
                    Debug.e(TAG, "### 要分享的本地图片不存在");
                } else {
                    Debug.d(TAG, "### 要分享的本地图片" + file.getAbsolutePath());
                    // The local file is decoded to a Bitmap with 600 and 600 passed as size
                    // arguments. A null result means decoding failed.
                    Bitmap bit = FileUtil.readImageFromFile(file, null, 600, 600);
                    if (bit == null) {
                        Debug.e(TAG, "### 解析图片失败");
                    } else {
                        umImage = new UMImage(activity, bit);
                    }
                }
            }
        }
        // umImage may still be null here when no image was given or it couldn't be loaded.
        action.withMedia(umImage);
        action.setPlatform(shareMedia);
        action.withTitle(shareContent.getTitle());
        action.withText(shareContent.getContent());

        action.withTargetUrl(shareContent.getTargetUrl());
        // Each listener method checks callback for null, so callers may pass none. Errors forward
        // the throwable's message, which can itself be null.
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (callback != null)
                    callback.onShareComplete(ShareCallback.STATUS_SUCCUSS, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (callback != null)
                    callback.onShareComplete(ShareCallback.STATUS_FAILD, t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (callback != null)
                    callback.onShareComplete(ShareCallback.STATUS_CANCEL, "取消分享");
            }

        });
        // Starts the share once media, platform, texts, URL and listener are set. The result
        // arrives later through the listener.
        action.share();
    }
}
