package com.lanrato.riversdk.net.okhttp.plus.request;

import android.text.TextUtils;

import com.lanrato.riversdk.net.okhttp.plus.b.ResultCallback;

import d.a0;
import d.c0;
import d.e_2;
import d.f_2;
import d.x;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetRequestBuilder<T> extends RequestBuilder<T>{
    public static final String TAG = "GetRequestBuilder";

    public GetRequestBuilder(x okHttpClient) {
        super(okHttpClient);
    }

    public GetRequestBuilder setUrl(String url){
        this.url = url;
        return this;
    }

    public GetRequestBuilder setParams(Map<String, String> params){
        this.params = params;
        return this;
    }

    public GetRequestBuilder addParam(String key, String value){
        if(params == null){
            // Created on first use. A repeated key replaces its earlier value.
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public GetRequestBuilder setTag(Object tag){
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
        // Null and "" are both rejected before any request is built.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        // The query is appended to url itself, so the stored url now carries the parameters.
        if (params != null && params.size() > 0) {
            url = buildUrl(url, params);
        }
        //1.构造Request
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        if (tag != null) {
            builder.a(tag);
        }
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
        // The synchronous path has the same url check and query building as enqueue(), but does
        // not call onStart().
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        if (params != null && params.size() > 0) {
            url = buildUrl(url, params);
        }
        //1.构造Request
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        if (tag != null) {
            builder.a(tag);
        }
        a0 request = builder.a();
        e_2 call = okHttpClient.a(request);
        //2.将Request封装为Call
        return call.m();
    }
}
