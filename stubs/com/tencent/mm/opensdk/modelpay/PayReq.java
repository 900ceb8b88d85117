/*
 * Stand-in for WeChat Pay's open SDK (a billing service, not rebuilt; no registry serves the SDK):
 * the signed APP order that the app hands to WeChat Pay.
 */
package com.tencent.mm.opensdk.modelpay;

import java.util.Map;
import java.util.TreeMap;

public class PayReq {

    /**
     * The order's fields by WeChat Pay's names, "sign" among them.
     */
    public final Map<String, String> order = new TreeMap<>();

    @Override
    public String toString() {
        return order.toString();
    }
}
