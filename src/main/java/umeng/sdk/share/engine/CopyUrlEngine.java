/*
 * Copies the share link to the system clipboard after tagging it with platformId=7, then confirms
 * with a toast. The ShareCallback is not used.
 */
package umeng.sdk.share.engine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.sylarix.androidframe.customView.toast.ToastUtil;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public class CopyUrlEngine implements IShareEngine {
    @Override
    public void share(Context context, ShareContent content, ShareCallback callback) {
        String shareUrl = content.getTargetUrl();
        // Uses & when the URL already has a query and ? otherwise, so a.com/p?x=1 becomes
        // a.com/p?x=1&platformId=7. The tagged URL is written back into content.
        if (shareUrl.contains("?")) {
            content.setTargetUrl(shareUrl + "&platformId=7");
        } else {
            content.setTargetUrl(shareUrl + "?platformId=7");
        }
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("", content.getTargetUrl());
        myClipboard.setPrimaryClip(myClip);
        ToastUtil.showToast(context, "链接已复制");
    }
}
