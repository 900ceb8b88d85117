/*
 * Stand-in for WeChat Pay's open SDK (a billing service, not rebuilt): receives WeChat Pay's answer.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayResp;

public interface IWXAPIEventHandler {

    void onResp(PayResp resp);
}
