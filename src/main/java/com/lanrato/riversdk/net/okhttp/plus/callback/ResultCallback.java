/*
 * Adapts OkHttp's Callback to a typed result: the response is parsed on the thread that delivers
 * it, and the outcome is posted to the main thread as onSuccess or onFailure.
 */
package com.lanrato.riversdk.net.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.net.okhttp.plus.parser.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public abstract class ResultCallback<T> implements Callback {

    /**
     * Shared by all instances; every outcome here is posted through it, so subclass callbacks run
     * on the main looper.
     */
    private static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private ResponseParser<T> parser;

    public ResultCallback(ResponseParser<T> parser){
        if(parser == null){
            throw new IllegalArgumentException("Parser can't be null");
        }
        this.parser = parser;
    }

    public abstract void onSuccess(int statusCode, T data);

    public abstract void onFailure(Throwable e);

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onStart() {

    }

    @Override
    public void onFailure(Call call, final IOException e) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });

    }

    @Override
    public void onResponse(Call call, final Response response) {

        try {
            final T result = parser.parse(response);
            // The status code comes from the parser, not from the response.
            final int statusCode = parser.getCode();

            // Success needs both a 2xx response and a non-null result; otherwise onFailure gets an
            // Exception whose message is the status code, for example "404".
            if (response.isSuccessful() && result != null) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(statusCode, result);
                    }
                });
            } else {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(new Exception(Integer.toString(statusCode)));
                    }
                });
            }

        } catch (final Exception e) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    //Parsing error
                    onFailure(e);
                }
            });
        }
    }

}
