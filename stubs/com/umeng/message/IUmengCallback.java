/*
 * Stand-in for Umeng's push SDK (com.umeng.message), which no registry serves:
 * the answer to PushAgent.enable / disable.
 */
package com.umeng.message;

/**
 * 开启/关闭推送的回调
 */
public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
