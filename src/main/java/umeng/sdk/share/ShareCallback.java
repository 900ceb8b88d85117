/*
 * Status codes and the single callback through which engines report a share's outcome.
 */
package umeng.sdk.share;

public interface ShareCallback {
    int STATUS_SUCCUSS = 0;
    int STATUS_FAILD = 1;
    int STATUS_CANCEL = 2;
    /**
     * 分享完成回调接口，结果为成功、失败和取消之一，信息为文字描述信息
     */
    void onShareComplete(int status, String message);
}
