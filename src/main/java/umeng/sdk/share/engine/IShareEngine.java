/*
 * Common contract that each platform engine implements: share content from a context and report
 * through a callback.
 */
package umeng.sdk.share.engine;

import android.content.Context;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public interface IShareEngine {
    void share(Context context, ShareContent content, ShareCallback callback);
}
