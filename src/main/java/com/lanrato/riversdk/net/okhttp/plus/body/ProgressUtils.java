/*
 * Helpers that attach progress reporting: one builds a client whose responses carry a
 * progress-reporting body, the other wraps a request body for upload progress.
 */
package com.lanrato.riversdk.net.okhttp.plus.body;

import com.lanrato.riversdk.net.okhttp.plus.listener.ProgressListener;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class ProgressUtils {
    public static OkHttpClient wrapWithProgress(OkHttpClient client, final ProgressListener listener){

        // newBuilder copies the client's settings, so the passed client is left unchanged and the
        // returned one has the same configuration plus this interceptor.
        OkHttpClient.Builder builder = client.newBuilder();
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ResponseProgressBody(originalResponse.body(), listener))
                        .build();
            }
        });
        return builder.build();
    }

    public static ProgressRequestBody createProgressBody(RequestBody requestBody, ProgressListener listener){
        return new ProgressRequestBody(requestBody, listener);
    }
}
