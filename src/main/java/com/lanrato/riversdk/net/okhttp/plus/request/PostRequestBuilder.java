/*
 * Builds and runs form-encoded POST requests on a shared OkHttpClient. Params become the fields of
 * a FormBody and headers are applied to the request, while the url is used as given. enqueue and
 * execute assemble the request the same way; they differ only in being asynchronous and in calling
 * onStart.
 */
package com.lanrato.riversdk.net.okhttp.plus.request;

import android.text.TextUtils;

import com.lanrato.riversdk.net.okhttp.plus.callback.ResultCallback;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * post请求
 *
 */
public class PostRequestBuilder<T> extends RequestBuilder<T> {

    /**
     * Extra request headers; null until setHeaders or addHeader fills the map.
     */
    private Map<String, String> headers;

    public PostRequestBuilder(OkHttpClient okHttpClient) {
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
            // An IdentityHashMap compares keys by reference. Two equal names held in distinct
            // String objects stay as separate entries and both are sent, while the same string
            // literal used twice is one object and overwrites.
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
            // The same identity rule applies as for headers: each distinct key object yields its
            // own form field.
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
    public Call enqueue(Callback callback) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        //1.构造Request
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Null param values become empty fields, and with no params the POST carries an empty form
        // body.
        applyFormFields(formBuilder, params);
        // Headers must be applied before builder.build() builds the request on the lines below.
        applyHeaders(builder, headers);
        builder.post(formBuilder.build());
        Request request = builder.build();
        // onStart runs on the calling thread before the call is queued.
        if (callback instanceof ResultCallback) {
            ((ResultCallback) callback).onStart();
        }
        Call call = okHttpClient.newCall(request);
        //2.将Request封装为Call
        call.enqueue(callback);
        //3.通过call执行enqueue
        return call;
    }

    /**
     * 同步请求
     *
     * @return Response
     */
    @Override
    public Response execute() throws IOException {
        // Synchronous: blocks until the response arrives and never calls onStart.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        //1.构造Request
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        applyFormFields(formBuilder, params);
        applyHeaders(builder, headers);
        builder.post(formBuilder.build());
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        //2.将Request封装为Call
        return call.execute();
    }
}
