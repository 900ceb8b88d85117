/*
 * Stand-in for Umeng's push SDK (com.umeng.message), which no registry serves:
 * the notification click handler handed to PushAgent. No notifications arrive, so it has
 * nothing to do.
 */
package com.umeng.message;

/**
 * 通知点击处理, 可继承
 */
public class UmengNotificationClickHandler {
}
