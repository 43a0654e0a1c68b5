/*
 * Builds and runs GET requests on a shared OkHttpClient. The setters fill the url, params and tag
 * inherited from RequestBuilder and return the builder for chaining. enqueue or execute then folds
 * any params into the query string, attaches the tag and creates the Call.
 */
package com.lanrato.riversdk.net.okhttp.plus.request;

import android.text.TextUtils;

import com.lanrato.riversdk.net.okhttp.plus.callback.ResultCallback;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetRequestBuilder<T> extends RequestBuilder<T>{
    public static final String TAG = "GetRequestBuilder";

    public GetRequestBuilder(OkHttpClient okHttpClient) {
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

    /**
     * The map is created lazily as a HashMap, so params appear in the query in no fixed order and
     * a repeated key keeps only its last value.
     */
    public GetRequestBuilder addParam(String key, String value){
        if(params == null){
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
    public Call enqueue(Callback callback) {
        // An empty or null url fails at once with IllegalArgumentException, before any callback
        // runs.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        if (params != null && params.size() > 0) {
            url = buildUrl(url, params);
        }
        //1.构造Request
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        Request request = builder.build();
        // onStart runs on the calling thread before the call is queued, so it precedes the
        // response callbacks.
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
        // Blocks the calling thread until the response arrives; unlike enqueue, it never calls
        // onStart.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        if (params != null && params.size() > 0) {
            url = buildUrl(url, params);
        }
        //1.构造Request
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        //2.将Request封装为Call
        return call.execute();
    }
}
