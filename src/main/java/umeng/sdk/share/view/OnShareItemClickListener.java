/*
 * Callback that receives the platform of the tapped share item.
 */
package umeng.sdk.share.view;

import umeng.sdk.share.Platform;

public interface OnShareItemClickListener {

    public void onShareItemClick(Platform platform);
}
