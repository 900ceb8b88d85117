/*
 * Inherits all WeChat callback handling unchanged from the library's WXCallbackActivity.
 */
package app.dalravio.fxs.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
