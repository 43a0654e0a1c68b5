package com.lanrato.riversdk.net.okhttp.plus.request;

import d.a0;
import d.c0;
import d.e_2;
import d.f_2;
import d.q;
import d.s;
import d.x;

import java.io.IOException;
import java.util.Map;

/**
 * 参数构造器，用于封装请求参数
 */
public abstract class RequestBuilder<T> {
    protected String url;
    protected x okHttpClient;
    protected Map<String, String> params;
    protected Object tag;

    protected RequestBuilder(){

    }

    protected RequestBuilder(x okHttpClient){
        this.okHttpClient = okHttpClient;
    }

    abstract e_2 enqueue(f_2 callback);

    abstract c0 execute() throws IOException;

    /**
     * Returns url unchanged for null or empty params. Otherwise keys and values are joined without
     * encoding, in the map's iteration order. For example, "u" with {k:"v", m:null} gives
     * "u?k=v&m=".
     */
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
        // Drops the trailing "&" left after the last pair.
        String url_ = builder.deleteCharAt(builder.length() - 1).toString();
        return url_;
    }

    protected void applyFormFields(q.a_2 builder, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        for (String key : params.keySet()) {
            String value = params.get(key);
            // A null value is sent as an empty field instead of being skipped.
            if (value == null) {
                value = "";
            }
            builder.a(key, value);
        }
    }

    protected void applyHeaders(a0.a_2 builder, Map<String, String> headers) {
        s.a_2 headerBuilder = new s.a_2();
        // With null or empty headers, the request builder is not touched.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (value == null) {
                value = "";
            }
            headerBuilder.a(key, value);
        }
        builder.a(headerBuilder.a());
    }
}
