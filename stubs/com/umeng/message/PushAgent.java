/*
 * Stand-in for Umeng's push SDK (com.umeng.message), which no registry serves.
 * No push server is rebuilt: the state stays on the phone (SharedPreferences "umeng_message":
 * enabled flag, device token, aliases) and each callback is answered, on the caller's thread,
 * from what it was given.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * 推送入口, 每个进程一个
 */
public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    /** 别名按类型存为字符串集合: "alias." + type */
    private static final String KEY_ALIAS_PREFIX = "alias.";

    private static PushAgent sInstance;

    private final Context context;
    private final SharedPreferences prefs;
    private boolean debugMode;
    private boolean notificationOnForeground = true;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(MessageSharedPrefs.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(MessageSharedPrefs.appContext(context));
        }
        return sInstance;
    }

    /**
     * 统计应用启动; 此处只记日志
     */
    public void onAppStart() {
        if (debugMode) {
            Log.d(TAG, "onAppStart");
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setNotificaitonOnForeground(boolean onForeground) {
        this.notificationOnForeground = onForeground;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    /**
     * 注册: 首次生成随机device token并保存, 之后一直用它
     */
    public void register(IUmengRegisterCallback callback) {
        String token;
        synchronized (this) {
            token = prefs.getString(KEY_DEVICE_TOKEN, null);
            if (token == null) {
                token = newToken();
                prefs.edit().putString(KEY_DEVICE_TOKEN, token).commit();
            }
        }
        if (debugMode) {
            Log.d(TAG, "device token: " + token);
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /**
     * 开启推送; 未注册过(没有device token)时回调onFailure("-1", ...)
     */
    public void enable(IUmengCallback callback) {
        if (prefs.getString(KEY_DEVICE_TOKEN, null) == null) {
            if (callback != null) {
                callback.onFailure("-1", "not registered: call register() first, there is no device token yet");
            }
            return;
        }
        MessageSharedPrefs.getInstance(context).setIsEnabled(true);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void disable(IUmengCallback callback) {
        MessageSharedPrefs.getInstance(context).setIsEnabled(false);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 添加别名; 别名或类型为空时回调onMessage(false, 原因)
     */
    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean success;
        String message;
        if (alias == null || alias.trim().isEmpty()) {
            success = false;
            message = "alias is empty";
        } else if (type == null || type.trim().isEmpty()) {
            success = false;
            message = "alias type is empty";
        } else {
            synchronized (this) {
                Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIAS_PREFIX + type, new HashSet<String>()));
                aliases.add(alias);
                prefs.edit().putStringSet(KEY_ALIAS_PREFIX + type, aliases).commit();
            }
            success = true;
            message = "alias added: " + alias + " (" + type + ")";
        }
        if (callback != null) {
            callback.onMessage(success, message);
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[22];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(44);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
