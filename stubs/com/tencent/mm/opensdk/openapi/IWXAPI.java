/*
 * Stand-in for WeChat Pay's open SDK (a billing service, not rebuilt; no registry serves the SDK).
 * It takes the signed order, keeps the last one for whoever looks, and answers unpaid: nothing is
 * paid here. Only a test's own call to setAnswer may change the answer.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class IWXAPI {

    private static PayReq sLastReq;
    private static int sAnswer = PayResp.ERR_USER_CANCEL;

    public boolean sendReq(PayReq req, IWXAPIEventHandler handler) {
        sLastReq = req;
        PayResp resp = new PayResp();
        resp.errCode = sAnswer;
        handler.onResp(resp);
        return true;
    }

    public static PayReq getLastReq() {
        return sLastReq;
    }

    public static void setAnswer(int errCode) {
        sAnswer = errCode;
    }
}
