/*
 * Shares to a WeChat friend through UMShareAction and tags the target URL with platformId=3. When
 * the image URL contains q90.jpg, the size part before it becomes a 150x150 variant before
 * sharing.
 */
package umeng.sdk.share.engine;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public class WeChatShareEngine implements IShareEngine {
    @Override
    public void share(Context context, ShareContent content, ShareCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("QQShareEngine中context必须是activity");
        }
        Activity activity = (Activity) context;
        String shareUrl = content.getTargetUrl();
        // The tag is appended with & or ? depending on whether a query exists, and it is stored
        // back into content.
        if (shareUrl.contains("?")) {
            content.setTargetUrl(shareUrl + "&platformId=3");
        } else {
            content.setTargetUrl(shareUrl + "?platformId=3");
        }
        //处理裁剪图片
        String imageUrl = content.getImageDesc();
        // Same 150x150 rewrite as QZone: the eight characters before "q90.jpg" become "_150x150".
        // The image URL must be non-null.
        if (imageUrl.contains("q90.jpg")) {
            // For example, with .../img_800x800q90.jpg, startIndex is eight before q90.jpg,
            // removeStr is _800x800, and the result is .../img_150x150q90.jpg. With fewer than
            // eight characters before q90.jpg, substring throws.
            int startIndex = imageUrl.indexOf("q90.jpg") - 8;
            int endIndex = imageUrl.indexOf("q90.jpg");
            String removeStr = imageUrl.substring(startIndex, endIndex);
            // String.replace swaps every occurrence of removeStr, not only the one just before
            // q90.jpg.
            imageUrl = imageUrl.replace(removeStr, "_150x150");
            content.setImageDesc(imageUrl);
        }
        UMShareAction.share(activity, content, SHARE_MEDIA.WEIXIN, callback);

    }
}
