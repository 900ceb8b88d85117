/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no registry serves:
 * the base of the app's WXEntryActivity. It does nothing beyond a plain Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * 微信回调页面基类
 */
public class WXCallbackActivity extends Activity {
}
