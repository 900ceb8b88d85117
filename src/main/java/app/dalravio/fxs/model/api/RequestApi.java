/*
 * A lazily created singleton that wraps one RemoteClient bound to the application.
 * getWechatPayParams signs userKey, orderNo, payType and secret into a token. It then requests a
 * URL that carries every one of those fields except the secret, with orderNo URL-encoded.
 */
package app.dalravio.fxs.model.api;

import app.dalravio.fxs.core.FxsApplication;
import app.dalravio.fxs.model.bean.H5.JsLoginBean;
import app.dalravio.fxs.util.TokenGenerator;

import com.sylarix.androidframe.framework.model.request.HttpCallBack;
import com.sylarix.androidframe.framework.model.request.RemoteClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestApi {

    private static RequestApi requestApi = null;
    private RemoteClient remoteClient;

    public RequestApi() {
        remoteClient = new RemoteClient(FxsApplication.getInstance());
    }

    public static RequestApi getInstance() {
        if (requestApi == null) {
            requestApi = new RequestApi();
        }
        return requestApi;
    }

    public void cancleAll(Object obj) {
        remoteClient.cancleAll(obj);
    }

    public void getPwd(JsLoginBean jsLoginBean, HttpCallBack callBack) {
        String url = "http://fxs.example/";
        remoteClient.request(url, callBack);
    }

    public void getWechatPayParams(Map<String, String> hashMap, HttpCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        String userKey = "YOUR_USER_KEY";
        String secret = "YOUR_APP_SECRET";
        String orderNo = hashMap.get("orderNo");
        String payType = "1";

        try {
            map.put("userKey", userKey);
            map.put("orderNo", orderNo);
            map.put("payType", payType);
            map.put("secret", secret);
            // The secret is part of the token input but is left out of the URL below.
            String token = TokenGenerator.generate(map);

            // orderNo comes from the H5 page and must not alter the query string
            String encodedOrderNo = orderNo == null ? null : URLEncoder.encode(orderNo, "UTF-8");
            // An orderNo of "A 1&x" becomes "A+1%26x" and stays one parameter; a null orderNo
            // appears as the literal text null.
            String url = "http://fxs.example/" + "allPay/appPay?userKey=" + userKey + "&orderNo=" + encodedOrderNo + "&payType=" + payType + "&token=" + token;
            remoteClient.request(url, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
