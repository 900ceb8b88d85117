/*
 * Volley JSON request wrapper.
 */
package com.sylarix.androidframe.framework.model.request;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * **************************************************
 * 类说明：获取json, 回调同时作为成功与失败的监听
 */
class RequestJsonObject extends JsonObjectRequest {

    public RequestJsonObject(int method, String url, JSONObject jsonRequest, HttpCallBack callBack) {
        // callBack is passed as both the success and the error listener, so HttpCallBack must
        // implement both Volley listener types.
        super(method, url, jsonRequest, callBack, callBack);
    }
}
