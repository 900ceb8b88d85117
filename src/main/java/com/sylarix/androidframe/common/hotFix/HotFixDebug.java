/*
 * Logs a debug line when the class is first loaded, and show() displays a fixed toast text.
 */
package com.sylarix.androidframe.common.hotFix;

import android.content.Context;

import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.customView.toast.ToastUtil;

/**
 * 测试加载
 */
public class HotFixDebug {
    static {
        Debug.d("debug", "正在加载类");
    }

    public static void show(Context context) {
        ToastUtil.showToast(context, "当前版本为");
    }
}
