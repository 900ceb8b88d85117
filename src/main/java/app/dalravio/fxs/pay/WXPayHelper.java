/*
 * Builds a WeChat APP payment request from WXPayParams, signs it with the merchant apiKey and
 * sends it through the WeChat open SDK. startPay fills the order map, computes the signature over
 * the fields already in it, adds sign last, and reports the SDK's error code to the IPayCallBack
 * when a response arrives. The helper keeps context, parameters and callback for the startPay
 * call.
 */
package app.dalravio.fxs.pay;

import android.content.Context;

import app.dalravio.fxs.util.TokenGenerator;

import com.sylarix.androidframe.common.text.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.UUID;

/**
 * 微信APP支付: 按微信支付的字段组织订单, 用商户apiKey签名后交给微信支付
 */
public class WXPayHelper {

    private Context context;
    private WXPayParams params;
    private IPayCallBack payCallBack;

    /**
     * payCallBack may be null; the response is then dropped.
     */
    public WXPayHelper(Context context, WXPayParams params, IPayCallBack payCallBack) {
        this.context = context;
        this.params = params;
        this.payCallBack = payCallBack;
    }

    public void startPay() throws Exception {
        PayReq req = new PayReq();
        req.order.put("appid", params.getAppId());
        req.order.put("mch_id", params.getMchId());
        // A random UUID with its four hyphens removed yields a 32-character hex nonce that is new
        // for each call.
        req.order.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        req.order.put("body", params.getProductName());
        req.order.put("detail", params.getDesc());
        req.order.put("out_trade_no", params.getOrderNo());
        // total_fee is passed through exactly as given; no unit conversion happens here.
        req.order.put("total_fee", params.getTotalMoney());
        req.order.put("notify_url", params.getNotifyUrl());
        req.order.put("trade_type", "APP");
        // sign is computed before it is put, so the signature never covers its own field.
        req.order.put("sign", sign(req.order, params.getApiKey()));

        // A new API instance is created for every call, using the same app id as the order.
        WXAPIFactory.createWXAPI(context, params.getAppId()).sendReq(req, new IWXAPIEventHandler() {
            @Override
            public void onResp(PayResp resp) {
                if (payCallBack != null) {
                    // Only errCode is forwarded; other response fields are not.
                    payCallBack.payCallBack(resp.errCode);
                }
            }
        });
    }

    /**
     * 微信支付MD5签名: 非空字段按名称排序拼成key=value&..., 加上&key=apiKey, MD5后转大写
     */
    private static String sign(Map<String, String> sortedFields, String apiKey) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Walks the map in its own iteration order, so the result follows the sorted-field rule
        // only when the map iterates keys in ascending order. Null and empty values are skipped.
        // Example: {appid=a, body=, mch_id=m} with key K gives appid=a&mch_id=m&key=K before
        // hashing.
        for (Map.Entry<String, String> entry : sortedFields.entrySet()) {
            if (!StringUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(apiKey);
        // The MD5 result from TokenGenerator is upper-cased before it is returned.
        return TokenGenerator.encryptMD5(sb.toString()).toUpperCase();
    }

    /**
     * Plain getter and setter holder for one payment; desc becomes detail and productName becomes
     * body, while apiKey is used only for the signature and is never sent as an order field.
     */
    public static class WXPayParams {
        private String appId;
        private String apiKey;
        private String desc;
        private String mchId;
        private String orderNo;
        private String notifyUrl;
        private String productName;
        private String totalMoney;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getApiKey() {
            return apiKey;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMchId() {
            return mchId;
        }

        public void setMchId(String mchId) {
            this.mchId = mchId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }
    }
}
