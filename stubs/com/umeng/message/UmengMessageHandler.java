/*
 * Stand-in for Umeng's push SDK (com.umeng.message), which no registry serves:
 * the message handler handed to PushAgent. No messages arrive, so it has nothing to do.
 */
package com.umeng.message;

/**
 * 消息处理, 可继承
 */
public class UmengMessageHandler {
}
