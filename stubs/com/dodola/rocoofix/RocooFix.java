/*
 * Stand-in for RocooFix (com.dodola.rocoofix), the hot-fix library, which no registry serves.
 * Patching classes at run time is not rebuilt: each applied patch's path is kept in a list
 * and logged.
 */
package com.dodola.rocoofix;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 热修复入口
 */
public class RocooFix {

    private static final String TAG = "RocooFix";
    private static final List<String> appliedPatches = new ArrayList<>();

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    /**
     * 记下补丁路径, 每次调用记一次
     */
    public static void applyPatch(Context context, String path) {
        synchronized (appliedPatches) {
            appliedPatches.add(path);
        }
        Log.i(TAG, "applyPatch: " + path);
    }

    /**
     * 已应用的补丁路径, 按调用顺序 (副本)
     */
    public static List<String> getAppliedPatches() {
        synchronized (appliedPatches) {
            return new ArrayList<>(appliedPatches);
        }
    }
}
