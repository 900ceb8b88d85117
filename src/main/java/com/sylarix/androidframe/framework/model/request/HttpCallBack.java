/*
 * Wraps Volley's success and error listeners so every reply first reaches the subclass's onSuccess
 * or onFailure and then finish. Before a request is sent, start disables the optional safe button
 * and, when showLoading is set, shows the activity's loading view; finish undoes both.
 */
package com.sylarix.androidframe.framework.model.request;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylarix.androidframe.framework.BaseActivity;

import org.json.JSONObject;

/**
 * **************************************************
 * 类说明：volley 请求回调封装
 */
public abstract class HttpCallBack implements Response.Listener<JSONObject>, Response.ErrorListener {
    private boolean showLoading = false;

    /**
     * Button kept disabled while a request runs; RemoteClient skips new requests while it is
     * disabled, which stops duplicate submits from repeated taps.
     */
    private View safeBtn;

    public View getSafeBtn() {
        return safeBtn;
    }

    private BaseActivity baseActivity;

    public HttpCallBack(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Returns this so the button can be set in the same expression that builds the callback.
     */
    public HttpCallBack setSafeBtn(View safeBtn) {
        this.safeBtn = safeBtn;
        return this;
    }

    /*request error callback*/
    public abstract void onFailure(VolleyError error);

    /*request success callback*/
    public abstract void onSuccess(JSONObject response);

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        onFailure(volleyError);
        finish();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        onSuccess(jsonObject);
        finish();
    }

    public void start() {
        if (showLoading) {
            baseActivity.startLoading();
        }
        if (safeBtn != null) {
            safeBtn.setEnabled(false);
        }
    }

    /**
     * Calls stopLoading even when showLoading was false, so the activity must accept a stop for a
     * loading view it never started.
     */
    public void finish() {
        baseActivity.stopLoading();
        if (safeBtn != null) {
            safeBtn.setEnabled(true);
        }
    }
}
