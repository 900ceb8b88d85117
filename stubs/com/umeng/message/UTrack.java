/*
 * Stand-in for Umeng's push SDK (com.umeng.message), which no registry serves:
 * only the alias callback the app uses.
 */
package com.umeng.message;

/**
 * 别名等统计接口
 */
public class UTrack {

    /**
     * 别名操作的回调
     */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
