/*
 * Converts dp to pixels and reports the display size, all from the context's current display
 * metrics.
 */
package com.sylarix.androidframe.common.dimens;

import android.content.Context;

/**
 * 尺寸工具
 */
public class DimensUtil {

    public static int dpToPixels(Context context, float dp) {
        // Rounded to the nearest pixel: 10dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
