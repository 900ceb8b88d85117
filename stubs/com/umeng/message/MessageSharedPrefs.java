/*
 * Stand-in for Umeng's push SDK (com.umeng.message), which no registry serves:
 * keeps the push-enabled flag in the app's SharedPreferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送设置, 存在SharedPreferences文件 "umeng_message" 中
 */
public class MessageSharedPrefs {

    static final String PREFS_NAME = "umeng_message";
    private static final String KEY_ENABLED = "is_enabled";

    private static MessageSharedPrefs sInstance;
    private final SharedPreferences prefs;

    private MessageSharedPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MessageSharedPrefs getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageSharedPrefs(appContext(context));
        }
        return sInstance;
    }

    public void setIsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).commit();
    }

    /**
     * 未开启过时为false
     */
    public boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
