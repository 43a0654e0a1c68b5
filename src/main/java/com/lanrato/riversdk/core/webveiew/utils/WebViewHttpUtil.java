/*
 * Issues one asynchronous GET through the SDK's shared OkHttp client and sorts the outcome into
 * the three RequestCallback branches.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.content.Context;

import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.net.HttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain requests for the web page support (such as the offline resource list), on the SDK's HTTP
 * client. Callbacks come on the client's worker thread.
 */
public class WebViewHttpUtil {

    /**
     * GETs url and hands the JSON body to onSuccess. A non-2xx reply goes to onFailure with its
     * status; no connection or a body that is no JSON object goes to onError.
     */
    public static void get(Context context, String url, final RequestCallback<JSONObject> callback) {
        // A malformed url makes the builder throw here, on the caller's thread, before any
        // callback runs.
        Request request = new Request.Builder().url(url).get().build();
        HttpRequestUtil.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for no connection, a timeout or a cancel; status 0 because no reply
                // came.
                callback.onError(0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx reply such as 404 reaches onFailure(404, message), and its body is
                    // never read.
                    if (!response.isSuccessful()) {
                        callback.onFailure(response.code(), response.message());
                        return;
                    }
                    // The whole body is read into memory once. An empty body or a JSON array fails
                    // to parse and goes to onError with the HTTP code.
                    callback.onSuccess(response.code(), new JSONObject(response.body().string()));
                } catch (JSONException e) {
                    callback.onError(response.code(), e.toString());
                } finally {
                    // Closing in finally frees the connection on every branch, the early return
                    // included.
                    response.close();
                }
            }
        });
    }
}
