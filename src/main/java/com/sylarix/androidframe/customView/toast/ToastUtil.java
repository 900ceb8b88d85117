/*
 * Shows short or long toasts, plus a fixed short message for when the network is unavailable.
 */
package com.sylarix.androidframe.customView.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showNotNetToast(Context context) {
        // Uses the same short duration as showToast.
        showToast(context, "网络不可用，请检查网络设置");
    }
}
