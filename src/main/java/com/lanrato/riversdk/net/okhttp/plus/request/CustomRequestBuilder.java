/*
 * Builds and sends a multipart form POST through the OkHttpClient kept by RequestBuilder. The
 * fluent setters fill url, tag, params and the file pair. newCall assembles the body again on
 * every send, so both enqueue and execute use the latest settings. Only enqueue can attach upload
 * progress, and it takes the listener from the callback itself; execute always sends without
 * progress.
 */
package com.lanrato.riversdk.net.okhttp.plus.request;

import android.text.TextUtils;
import android.util.Pair;

import com.lanrato.riversdk.net.okhttp.plus.callback.ResultCallback;
import com.lanrato.riversdk.net.okhttp.plus.body.ProgressUtils;
import com.lanrato.riversdk.net.okhttp.plus.listener.ProgressListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Multipart POST of one file (form field name, file) with plain form fields. A callback that is a
 * ProgressListener hears the upload progress.
 */
public class CustomRequestBuilder<T> extends RequestBuilder<T> {
    /**
     * The form field name is in first and the file in second; null means no file part is added.
     */
    private Pair<String, File> file;

    public CustomRequestBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    public CustomRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public CustomRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public CustomRequestBuilder file(Pair<String, File> file) {
        this.file = file;
        return this;
    }

    public CustomRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Params go first, in map iteration order, and the file part goes last. A null param value
     * becomes an empty string instead of failing. Progress wrapping is applied to the finished
     * multipart body, so it counts the bytes of every part.
     */
    private Call newCall(ProgressListener listener) {
        // An empty or null url fails here, before any body is built.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (file != null) {
            // The part's filename is the file's own name, and the part is sent as
            // application/octet-stream whatever the file's real type.
            body.addFormDataPart(file.first, file.second.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
        }
        RequestBody requestBody = body.build();
        if (listener != null) {
            requestBody = ProgressUtils.createProgressBody(requestBody, listener);
        }
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        if (tag != null) {
            builder.tag(tag);
        }
        return okHttpClient.newCall(builder.build());
    }

    @Override
    public Call enqueue(Callback callback) {
        // onStart runs after the call is built but before it is queued, so a bad url throws
        // without onStart ever being called.
        Call call = newCall(callback instanceof ProgressListener ? (ProgressListener) callback : null);
        if (callback instanceof ResultCallback) {
            ((ResultCallback) callback).onStart();
        }
        call.enqueue(callback);
        return call;
    }

    @Override
    public Response execute() throws IOException {
        return newCall(null).execute();
    }
}
