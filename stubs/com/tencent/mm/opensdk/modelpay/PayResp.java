/*
 * Stand-in for WeChat Pay's open SDK (a billing service, not rebuilt): WeChat Pay's answer to an order.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayResp {

    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
}
