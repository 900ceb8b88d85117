/*
 * Contract for a share picker that shows platforms and reports taps.
 */
package umeng.sdk.share.view;

import umeng.sdk.share.Platform;

public interface IShareUi {

    public void setOnShareItemClickListener(OnShareItemClickListener listener);

    public void show(Platform[] platforms);
}
