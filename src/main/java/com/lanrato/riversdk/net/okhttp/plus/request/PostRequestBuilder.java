package com.lanrato.riversdk.net.okhttp.plus.request;

import android.text.TextUtils;

import com.lanrato.riversdk.net.okhttp.plus.b.ResultCallback;

import d.a0;
import d.c0;
import d.e_2;
import d.f_2;
import d.q;
import d.x;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * post请求
 *
 */
public class PostRequestBuilder<T> extends RequestBuilder<T> {

    private Map<String, String> headers;

    public PostRequestBuilder(x okHttpClient) {
        super(okHttpClient);
    }

    public PostRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PostRequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public PostRequestBuilder addHeader(String key, String value) {
        if (headers == null) {
            // IdentityHashMap compares keys by reference. Two distinct String objects with the
            // same text, such as "k" and new String("k"), are kept as two entries.
            headers = new IdentityHashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    public PostRequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostRequestBuilder addParam(String key, String value) {
        if (params == null) {
            // Reference-compared keys as well, so equal names from different String objects become
            // separate form fields.
            params = new IdentityHashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public PostRequestBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 异步请求
     *
     * @return Call
     */
    @Override
    public e_2 enqueue(f_2 callback) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        //1.构造Request
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        if (tag != null) {
            builder.a(tag);
        }
        q.a_2 formBuilder = new q.a_2();
        // Null or empty params give an empty form body. A null value is sent as "".
        applyFormFields(formBuilder, params);
        // Headers must be applied before builder.a() builds the request on the lines below.
        applyHeaders(builder, headers);
        builder.a(formBuilder.a());
        a0 request = builder.a();
        // onStart() fires before the call is created and queued. execute() never calls it.
        if (callback instanceof ResultCallback) {
            ((ResultCallback) callback).onStart();
        }
        e_2 call = okHttpClient.a(request);
        //2.将Request封装为Call
        call.a(callback);
        //3.通过call执行enqueue
        return call;
    }

    /**
     * 同步请求
     *
     * @return Response
     */
    @Override
    public c0 execute() throws IOException {
        // A null or empty url throws before any form or header work is done.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        //1.构造Request
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        if (tag != null) {
            builder.a(tag);
        }
        q.a_2 formBuilder = new q.a_2();
        applyFormFields(formBuilder, params);
        applyHeaders(builder, headers);
        builder.a(formBuilder.a());
        a0 request = builder.a();
        e_2 call = okHttpClient.a(request);
        //2.将Request封装为Call
        return call.m();
    }
}
