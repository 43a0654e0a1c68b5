/*
 * Sends form-encoded POST requests through one shared OkHttpClient and returns the outcome on the
 * main thread. post enqueues the request. OkHttp's callback thread reduces the outcome to a body
 * or null, and answer reposts that to the main thread as onResponse or onError. init must run
 * before post, since post uses the client that init creates.
 */
package payment.stats;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.peltetra.framework.PluginWrapper;

/**
 * The framework's HTTP client: form posts answered on the main thread.
 */
public class HttpRequestBuilder {
    private static OkHttpClient sClient;

    public static void init(Context context) {
        // Later calls keep the first client, so all requests share its connection pool.
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
    }

    /**
     * A network failure or a non-2xx answer gives onError.
     */
    public static void post(String url, Map<String, String> form, final AccessTokenCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // Fields are added in the map's iteration order and form-encoded by FormBody.
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogFactory.getLogger("HTTP").warn(call.request().url() + " " + e);
                answer(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before close, because close releases it. A non-2xx status gives
                // null, which becomes onError. For example, a 404 never reaches onResponse.
                String text = response.isSuccessful() ? response.body().string() : null;
                response.close();
                answer(callback, text);
            }
        });
    }

    private static void answer(final AccessTokenCallback callback, final String response) {
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // null is the only failure marker, so a successful response with an empty body
                // still goes to onResponse.
                if (response == null) {
                    callback.onError();
                } else {
                    callback.onResponse(response);
                }
            }
        });
    }
}
