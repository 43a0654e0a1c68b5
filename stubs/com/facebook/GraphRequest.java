// Stand-in for the Facebook SDK 4.x GraphRequest (see FacebookSdk): a real HTTP request to the graph
// URL (the system property facebook.graphUrl, ending in "/") and the path, answered on the main thread.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /**
     * Returns nothing and starts a new thread per call, where the SDK returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }).start();
    }

    public GraphResponse executeAndWait() {
        Uri.Builder uri = Uri.parse(System.getProperty("facebook.graphUrl", "https://graph.facebook.example/")).buildUpon()
                .appendEncodedPath(graphPath.startsWith("/") ? graphPath.substring(1) : graphPath);
        // Parameters always go in the query string, whatever the method, where the SDK sends POST
        // parameters in the request body.
        for (String key : parameters.keySet()) {
            uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        if (accessToken != null) {
            uri.appendQueryParameter("access_token", accessToken.getToken());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setRequestMethod(httpMethod.name());
            int status = connection.getResponseCode();
            JSONObject json = new JSONObject(read(status < 400 ? connection.getInputStream() : connection.getErrorStream()));
            JSONObject error = json.optJSONObject("error");
            return error == null ? new GraphResponse(connection, json, null)
                    : new GraphResponse(connection, null, new FacebookRequestError(status, error.optString("message")));
        } catch (Exception e) {
            return new GraphResponse(connection, null, new FacebookRequestError(-1, e.toString()));
        }
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
