/*
 * Stores and reads strings in one private preferences file named after the package.
 */
package com.sylarix.androidframe.common.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的SharedPreferences文件
 */
public class PreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void putStringPreferences(Context context, String key, String value) {
        // apply writes to disk in the background, while the new value is visible to reads at once.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        // Missing keys give null.
        return getStringValue(context, key, null);
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }
}
