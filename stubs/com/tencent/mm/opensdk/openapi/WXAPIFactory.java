/*
 * Stand-in for WeChat Pay's open SDK (a billing service, not rebuilt): makes the stand-in IWXAPI.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI();
    }
}
