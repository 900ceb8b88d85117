/*
 * App-wide singleton that runs permission checks. A granted permission calls back at once;
 * otherwise the callback is parked by permission name and a system request is made with a fixed
 * code. The activity forwards the result to onRequestPermissionsResult, which pairs each result
 * with its parked callback and removes it.
 */
package com.sylarix.businessframe.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sylarix.androidframe.common.permission.PermissionCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限申请: 已授予直接回调, 否则向用户申请, 由Activity转交结果
 */
public class PermissionCenter {

    private static final int REQUEST_CODE = 0x70;

    private static PermissionCenter sPermissionCenter;

    /**
     * One callback per permission; a second request for the same permission before its result
     * replaces the first callback.
     */
    private Map<String, PermissionCallBack> pendingCallBacks = new HashMap<>();

    public static synchronized PermissionCenter getInstance() {
        if (sPermissionCenter == null) {
            sPermissionCenter = new PermissionCenter();
        }
        return sPermissionCenter;
    }

    public void checkPermission(Activity activity, PermissionCallBack callBack, String permission) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // Called synchronously when the permission is already granted.
            callBack.onSuccess(permission);
        } else {
            pendingCallBacks.put(permission, callBack);
            activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other callers.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Bounded by both arrays, so a shorter or empty result array leaves the rest pending.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // remove makes each callback fire at most once.
            PermissionCallBack callBack = pendingCallBacks.remove(permissions[i]);
            if (callBack == null) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callBack.onSuccess(permissions[i]);
            } else {
                callBack.onfail(permissions[i]);
            }
        }
    }
}
