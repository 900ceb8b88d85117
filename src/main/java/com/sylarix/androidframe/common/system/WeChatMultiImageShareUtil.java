/*
 * Opens WeChat's timeline share screen with several images and a caption through an explicit
 * intent, bypassing any SDK.
 */
package com.sylarix.androidframe.common.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 不经SDK, 直接调起微信朋友圈的多图分享界面
 */
public class WeChatMultiImageShareUtil {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private Activity activity;

    public WeChatMultiImageShareUtil(Activity activity) {
        this.activity = activity;
    }

    public void shareToWeChatCircle(String text, List<String> filePaths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : filePaths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The explicit component targets one WeChat activity; if it is absent, startActivity
        // throws ActivityNotFoundException.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_TIMELINE_UI));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The caption is sent under the non-standard extra key Kdescription.
        intent.putExtra("Kdescription", text);
        activity.startActivity(intent);
    }
}
