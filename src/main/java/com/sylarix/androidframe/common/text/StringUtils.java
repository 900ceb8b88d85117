/*
 * Null-tolerant string checks and text setting.
 */
package com.sylarix.androidframe.common.text;

import android.widget.TextView;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        // Whitespace-only text does not count as empty.
        return text == null || text.length() == 0;
    }

    /**
     * null显示为空
     */
    public static void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }
}
