/*
 * Starts an in-app payment for the message's orderNo in two steps. First it asks the server for
 * payment parameters; then, in the HTTP success callback, it decrypts the protected values and
 * launches the pay helper. run returns null before the request completes, so the outcome is not
 * reported back to H5. An exception while parsing the response is printed and ends the attempt.
 */
package app.dalravio.fxs.core.foundation.action;

import app.dalravio.fxs.core.ComponentsContainer;
import app.dalravio.fxs.model.api.RequestApi;
import app.dalravio.fxs.model.bean.H5.WechatParamsBean;
import app.dalravio.fxs.pay.WXPayHelper;
import app.dalravio.fxs.util.DESUtils;

import com.android.volley.VolleyError;
import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.framework.BaseActivity;
import com.sylarix.androidframe.framework.model.JsonAnalysis;
import com.sylarix.androidframe.framework.model.request.HttpCallBack;

import java.util.HashMap;

import org.json.JSONObject;

public class WechatPayAction implements Action {

    @Override
    public String run(String params) {
        try {
            JSONObject jobj = new JSONObject(params);
            String orderNo = jobj.getString("orderNo");

            HashMap<String, String> hashMap = new HashMap<>(1);
            hashMap.put("orderNo", orderNo);
            // The context must be a BaseActivity, because HttpCallBack is built with it.
            BaseActivity activity = (BaseActivity) ComponentsContainer.getInstance().getContext();
            HttpCallBack callback = new HttpCallBack(activity) {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        Debug.d("debug", response.toString());

                        JsonAnalysis<WechatParamsBean> jsonAnalysis = new JsonAnalysis<WechatParamsBean>();
                        // The parameters come from the response's "data" field; a missing field
                        // throws and is caught below, so no payment starts.
                        WechatParamsBean wechatParamsBean = jsonAnalysis.fromJson(response.getString("data"), WechatParamsBean.class);

                        String appkey = "YOUR_DES_KEY";

                        WXPayHelper.WXPayParams wxPayParams = new WXPayHelper.WXPayParams();
                        // App id, API key, merchant id and price arrive DES-encrypted and are
                        // decrypted with one key; order number, notify URL and title are used as
                        // received.
                        wxPayParams.setAppId(DESUtils.getDES(appkey, wechatParamsBean.getAppId(), DESUtils.MODE_DECRYPT));
                        wxPayParams.setApiKey(DESUtils.getDES(appkey, wechatParamsBean.getApiKey(), DESUtils.MODE_DECRYPT));
                        wxPayParams.setDesc("订单编号:" + wechatParamsBean.getOrderNo());
                        wxPayParams.setMchId(DESUtils.getDES(appkey, wechatParamsBean.getMerchanId(), DESUtils.MODE_DECRYPT));
                        wxPayParams.setOrderNo(wechatParamsBean.getOrderNo());
                        wxPayParams.setNotifyUrl(wechatParamsBean.getNotifyUrl());
                        wxPayParams.setProductName(wechatParamsBean.getTitle());
                        wxPayParams.setTotalMoney(DESUtils.getDES(appkey, wechatParamsBean.getPrice(), DESUtils.MODE_DECRYPT));

                        WXPayHelper wxPayHelper = new WXPayHelper(ComponentsContainer.getInstance().getContext(), wxPayParams, null);
                        wxPayHelper.startPay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(VolleyError error) {

                }
            };

            // Only orderNo is passed on; the request method builds the rest of the query and the
            // token.
            RequestApi.getInstance().getWechatPayParams(hashMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
