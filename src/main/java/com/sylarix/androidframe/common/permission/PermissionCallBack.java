/*
 * Result of one permission request, named by the permission string passed back.
 */
package com.sylarix.androidframe.common.permission;

/**
 * 权限申请结果
 */
public interface PermissionCallBack {

    void onSuccess(String permission);

    void onfail(String permission);
}
