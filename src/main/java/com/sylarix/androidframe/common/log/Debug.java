/*
 * Thin static wrappers over android.util.Log at debug, info and error levels, each passing tag and
 * message unchanged.
 */
package com.sylarix.androidframe.common.log;

import android.util.Log;

/**
 * 日志输出
 */
public class Debug {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
