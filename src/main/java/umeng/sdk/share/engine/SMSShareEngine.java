/*
 * Opens a messaging app with a body made of a title and the link tagged with platformId=8. The
 * ShareCallback is not used.
 */
package umeng.sdk.share.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylarix.androidframe.common.text.StringUtils;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public class SMSShareEngine implements IShareEngine {
    @Override
    public void share(Context context, ShareContent content, ShareCallback callback) {
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String platformIdStr;
        String shareUrl = content.getTargetUrl();
        // The tag is kept in a local string and added only to the message body, so the content's
        // target URL stays unchanged.
        if (shareUrl.contains("?")) {
            platformIdStr = "&platformId=8";
        } else {
            platformIdStr = "?platformId=8";
        }
        // This lead-in is used when the content has no title. Either text sits directly before the
        // link with no separator.
        String title = "我刚发现一个很棒的东东，你可以看看。链接地址:";
        if (!StringUtils.isEmpty(content.getTitle())) {
            title = content.getTitle();
        }
        intent.putExtra("sms_body", title + content.getTargetUrl() + platformIdStr);
        intent.setType("vnd.android-dir/mms-sms");
        context.startActivity(intent);
    }
}
