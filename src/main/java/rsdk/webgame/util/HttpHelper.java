/*
 * Performs an HTTP GET on a new background thread and hands the body or the error text to a
 * callback. The callback runs on that background thread, so a caller that touches views must
 * switch to the UI thread itself.
 */
package rsdk.webgame.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
    public interface HttpResponseCallback {
        void onSuccess(String response);
        void onFailure(String error);
    }

    public static final String URL_TAG = "HTTP_REQUEST_URL";
    public static final String PARAMS_TAG = "HTTP_REQUEST_PARAMS";
    public static final String RES_TAG = "HTTP_RESPONSE";

    public static void get(final String url, final HttpResponseCallback callback) {
        Log.d(URL_TAG, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    URL httpUrl = new URL(url);
                    connection = (HttpURLConnection) httpUrl.openConnection();
                    connection.setRequestMethod("GET");
                    // Connect and read each give up after 5000 ms, and the timeout exception goes
                    // to onFailure.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // For a 4xx or 5xx status, getInputStream throws IOException, so such
                    // responses reach onFailure rather than onSuccess.
                    InputStream in = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so a body with the two lines "a" and "b"
                    // arrives as "ab".
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    String res = response.toString();
                    Log.d(RES_TAG, res);
                    callback.onSuccess(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage());
                } finally {
                    // Both cleanup steps run on success and on failure; each is guarded because
                    // the failure may come before that object was created.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
