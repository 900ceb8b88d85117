/*
 * Builds a Volley POST request that sends a string map as form parameters and parses the reply
 * body into a JSONObject. Successes go to the given HttpCallBack. The same callback is also
 * registered as the error listener, so network and parse failures reach its onErrorResponse.
 */
package com.sylarix.androidframe.framework.model.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * **************************************************
 * 类说明：使用post方式获取json
 */
class PostRequestJsonObject extends Request<JSONObject> {
    private Response.Listener<JSONObject> callBack;
    private Map<String, String> params;

    public PostRequestJsonObject(String url, Map<String, String> jsonRequest,
                                 HttpCallBack callBack) {

        // One object serves as both listeners; the field keeps it for deliverResponse.
        super(Method.POST, url, callBack);
        this.callBack = callBack;
        this.params = jsonRequest;

        // Retry policy of 50000 ms initial timeout, 1 retry, backoff multiplier 1.0, so a retry
        // waits as long as the first try.
        setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
    }

    /**
     * Volley form-encodes this map into the POST body; the constructor's map is returned
     * unchanged.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Decodes the body with the charset named in the response headers. An unknown charset, or
        // a body that is not valid JSON, becomes a ParseError for the error listener instead of a
        // success.
        Response<JSONObject> rt = null;
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            rt = Response.success(
                    new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            rt = Response.error(new ParseError(e));
        }catch (JSONException je) {
            rt = Response.error(new ParseError(je));
        }
        return rt;
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        callBack.onResponse(jsonObject);
    }

}
