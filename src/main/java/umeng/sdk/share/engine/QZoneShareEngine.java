package umeng.sdk.share.engine;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

/**
 * Shares to QZone with platformId=2 and a resized image URL.
 */
public class QZoneShareEngine implements IShareEngine {

    @Override
    public void share(Context context, ShareContent content, ShareCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("QZoneShareEngine中context必须是activity");
        }
        Activity activity = (Activity) context;
        String shareUrl = content.getTargetUrl();
        if (shareUrl.contains("?")) {
            content.setTargetUrl(shareUrl + "&platformId=2");
        } else {
            content.setTargetUrl(shareUrl + "?platformId=2");
        }
        //处理裁剪图片
        String imageUrl = content.getImageDesc();
        // If the image URL contains "q90.jpg", the eight characters before it (the size, as in
        // "_800x800") are replaced by "_150x150". The image URL must be non-null.
        if (imageUrl.contains("q90.jpg")) {
            int startIndex = imageUrl.indexOf("q90.jpg") - 8;
            int endIndex = imageUrl.indexOf("q90.jpg");
            String removeStr = imageUrl.substring(startIndex, endIndex);
            imageUrl = imageUrl.replace(removeStr, "_150x150");
            content.setImageDesc(imageUrl);
        }

        UMShareAction.share(activity, content, SHARE_MEDIA.QZONE, callback);
    }
}
