/*
 * Sends GET and POST requests through one Volley queue created from the given context, and drives
 * an HttpCallBack through start and then either the network reply or an immediate failure. Both
 * entry points first skip the call if the callback's safe button is disabled, which is the state
 * start leaves it in until finish runs. They then check connectivity before queuing.
 */
package com.sylarix.androidframe.framework.model.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.common.network.NetUtil;
import com.sylarix.androidframe.customView.toast.ToastUtil;

import java.util.Map;

/**
 * **************************************************
 * 类说明：volley请求api
 */
public class RemoteClient {
    private static final String TAG = "RequestApi";

    private RequestQueue queue;
    private Context context;

    public RemoteClient(Context context) {
        queue = Volley.newRequestQueue(context);
        this.context = context;
    }

    /*vollet get请求*/
    public void request(String url, final HttpCallBack callBack) {
        // A disabled safe button, as start leaves it, makes this call return with no callback at
        // all, which drops repeat taps.
        if (null != callBack.getSafeBtn() && !callBack.getSafeBtn().isEnabled()) {
            return;
        }
        callBack.start();
        if (!NetUtil.isNetworkConnected(context)) {
            ToastUtil.showNotNetToast(context);
            // With no network the failure path still runs finish, so the loading view stops and
            // the button is enabled again.
            handlerCallbackError(callBack);
            return;
        }
        RequestJsonObject requestJsonObject =
                new RequestJsonObject(
                        Request.Method.GET,
                        url,
                        null,
                        callBack);
        Debug.i(TAG, url + "");

        queue.add(requestJsonObject);
    }

    /**
     * Sends an empty VolleyError through onErrorResponse, so offline failures take the same
     * onFailure-then-finish path as real errors.
     */
    private void handlerCallbackError(HttpCallBack callBack) {
        callBack.onErrorResponse(new VolleyError());
    }

    /*vollet post请求*/
    public void post(String baseUrl, Map<String, String> jsonRequest, HttpCallBack callBack) {
        if (null != callBack.getSafeBtn() && !callBack.getSafeBtn().isEnabled()) {
            return;
        }
        callBack.start();
        if (!NetUtil.isNetworkConnected(context)) {
            ToastUtil.showNotNetToast(context);
            handlerCallbackError(callBack);
            return;
        }
        PostRequestJsonObject requestJsonObject =
                new PostRequestJsonObject(baseUrl, jsonRequest, callBack);

        queue.add(requestJsonObject);
        Debug.i(TAG, requestJsonObject.getUrl()+ " -- params:" + jsonRequest);
    }

    /**
     * Cancelled requests are not delivered, so neither the callback nor finish runs for them.
     */
    public void cancleAll(Object tag) {
        queue.cancelAll(tag);
    }
}
