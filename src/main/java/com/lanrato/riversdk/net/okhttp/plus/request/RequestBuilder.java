/*
 * Holds the url, client, params and tag that the GET and POST builders fill. It also supplies the
 * helpers they use to turn params into a query string or form fields, and a header map into
 * request headers.
 */
package com.lanrato.riversdk.net.okhttp.plus.request;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.Map;

/**
 * 参数构造器，用于封装请求参数
 */
public abstract class RequestBuilder<T> {
    protected String url;
    protected OkHttpClient okHttpClient;
    protected Map<String, String> params;
    protected Object tag;

    /**
     * Leaves okHttpClient null, so a subclass using this constructor must set the client before
     * building a call.
     */
    protected RequestBuilder(){

    }

    protected RequestBuilder(OkHttpClient okHttpClient){
        this.okHttpClient = okHttpClient;
    }

    abstract Call enqueue(Callback callback);

    abstract Response execute() throws IOException;

    protected String buildUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url + "?");
        if (params == null || params.isEmpty()) {
            return url;
        }
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
            builder.append("&");
        }
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    protected void applyFormFields(FormBody.Builder builder, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            builder.add(key, value);
        }
    }

    /**
     * Replaces every header already on the request builder with the ones from the map, sending
     * null values as empty headers. A null or empty map leaves the builder's headers untouched.
     */
    protected void applyHeaders(Request.Builder builder, Map<String, String> headers) {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (value == null) {
                value = "";
            }
            headerBuilder.add(key, value);
        }
        builder.headers(headerBuilder.build());
    }
}
