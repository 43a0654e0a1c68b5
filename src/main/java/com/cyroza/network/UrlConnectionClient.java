/*
 * Sends a NetworkRequest with HttpURLConnection on the calling thread and turns each outcome into
 * a single callback result. send checks connectivity, form-encodes the parameters into a POST body
 * or a GET query, applies 10-second timeouts, reads the whole reply and maps it to a status code.
 * Failed POSTs to two endpoints are resent once as GET, and the aborted flag can suppress the
 * callback.
 */
package com.cyroza.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyroza.PlatformContext;
import com.cyroza.utils.LogFacade;
import com.cyroza.utils.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlConnectionClient extends NetworkClient {

    /**
     * Protected, so code outside this package obtains instances through NetworkClientFactory.
     */
    protected UrlConnectionClient() {

    }

    protected void beforeSend(NetworkRequest request) {
    }

    /**
     * 为http 请求添加trace－id
     */
    private void addTraceHeader(String url, HttpURLConnection conn) {
        // Paths match as substrings anywhere in the URL, and each endpoint uses its own fixed key
        // for LogFacade.get; a URL matching none gets no Trace-ID.
        if (url.contains("/api/pingback/open")) {
            conn.setRequestProperty("Trace-ID", LogFacade.get("OPEN"));
        }
        if (url.contains("/api/pingback/set_game_info")) {
            conn.setRequestProperty("Trace-ID", LogFacade.get("SET_GAME_INFO"));
        }
        if (url.contains("/v1/user/heartbeat")) {
            conn.setRequestProperty("Trace-ID", LogFacade.get("HEARTBEAT"));
        }
        if (url.contains("/v1/user/tutorial")) {
            conn.setRequestProperty("Trace-ID", LogFacade.get("TUTORIAL"));
        }
    }

    private boolean shouldRetryWithGet(NetworkRequest request) {
        // only POST requests to pingback/open and pay/update_order are retried with GET
        String url = request.getUrl();
        return (request.getMethod() == "POST"
            && (url.contains("api/pingback/open")
            || url.contains("api/pay/update_order")
        ));
    }

    protected void send(NetworkRequest request) {
        ResponseCallback.NetworkResponse response;
        Logger.info("NetworkClientURLConnectionImpl", "NetworkClientURLConnectionImpl   _connect");
        if (isNetworkAvailable()) {
            Logger.info("NetworkClientURLConnectionImpl", "---------------Send Http Request---------------");
            Logger.info("NetworkClientURLConnectionImpl", "RequestURL : " + request.getUrl());
            try {
                HttpURLConnection con;
                StringBuilder encodedParamBuilder = new StringBuilder();
                Map<String, String> params = request.getParams();
                // Values are URL-encoded as UTF-8 but keys are not, and pairs follow HashMap
                // order; a=1 and b="x y" may become "a=1&b=x+y&" before the last "&" is removed.
                // With no parameters the string stays empty, so a GET URL ends in a bare "?".
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParamBuilder.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                        .append("&");
                }
                if (encodedParamBuilder.length() > 0) {
                    // remove the last delimiter
                    encodedParamBuilder.deleteCharAt(encodedParamBuilder.length() - 1);
                }

                if (request.getMethod() == "POST") {
                    URL url = new URL(request.getUrl());
                    con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(10 * 1000);
                    con.setConnectTimeout(10 * 1000);
                    con.setRequestMethod(request.getMethod());
                    addTraceHeader(request.getUrl(),con);
                    con.setDoOutput(true);
                    // Writing the body sends the request; getBytes uses the platform default
                    // charset, which only affects non-ASCII keys because values are already
                    // percent-encoded.
                    con.getOutputStream().write(encodedParamBuilder.toString().getBytes());

                } else {
                    StringBuilder urlBuilder = new StringBuilder(request.getUrl());
                    urlBuilder.append("?").append(encodedParamBuilder.toString());
                    URL url = new URL(urlBuilder.toString());
                    con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(10 * 1000);
                    con.setConnectTimeout(10 * 1000);
                    con.setRequestMethod(request.getMethod());
                    addTraceHeader(request.getUrl(),con);
                }
                LogFacade.setSubTag("NetworkClientURLConnectionImpl").log("网络请求");
                // An aborted request returns without building a response, so no callback is made.
                if (request.aborted) {
                    return;
                }
                // HttpURLConnection throws an IOException here for statuses of 400 and above, so
                // those replies go to the IOException handler instead of the code-4 branch.
                Reader in = new InputStreamReader(con.getInputStream(), "UTF-8");
                if (request.aborted) {
                    return;
                }
                int code = con.getResponseCode();
                StringBuilder sb = new StringBuilder();
                // The whole body is gathered in memory through a buffer of 1024 * 1024 chars that
                // is allocated on every call.
                char[] buf = new char[1024 * 1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    sb.append(buf, 0, len);
                }
                Logger.info("NetworkClientURLConnectionImpl", "---------------Response---------------");
                Logger.info("NetworkClientURLConnectionImpl", "Code : " + code);
                Logger.info("NetworkClientURLConnectionImpl", "Json : " + sb.toString());
                // On 200 the status is the JSON ret field: {"ret":0,"data":{...}} gives code 0
                // with that object, while a body without an integer ret gives code 6 and a null
                // body.
                if (code == 200) {
                    JSONObject data = null;
                    int status = 6;
                    try {
                        JSONObject json = new JSONObject(sb.toString());
                        status = json.getInt("ret");
                        data = json.optJSONObject("data");
                    } catch (JSONException e) {
                        // unparsable body: keep status 6 and no data
                    }
                    response = new ResponseCallback.NetworkResponse(status, data);
                } else {
                    // A non-200 status that did not throw above is reported as 4 with no body.
                    response = new ResponseCallback.NetworkResponse(4, null);
                }

            } catch (ProtocolException ex) {
                // ProtocolException and SocketTimeoutException both extend IOException, so their
                // handlers must stay ahead of the IOException one.
                Logger.error("NetworkClientURLConnectionImpl", "_connect throw ProtocolException");
                Logger.logException(ex);
                response = new ResponseCallback.NetworkResponse(5, null);
            } catch (SocketTimeoutException ex) {
                Logger.error("NetworkClientURLConnectionImpl", "_connect throw SocketTimeoutException");
                // The retry switches the method to GET and calls send again on this thread; the
                // second pass no longer qualifies, so there is at most one retry, and the return
                // keeps this pass from making a second callback.
                if (shouldRetryWithGet(request)) {
                    Logger.error("NetworkClientURLConnectionImpl", "Retry by GET");
                    request.setMethod("GET");
                    send(request);
                    return;
                }

                // A timeout that is not retried reports 2.
                response = new ResponseCallback.NetworkResponse(2, null);
            } catch (IOException ex) {
                Logger.error("NetworkClientURLConnectionImpl", "_connect throw IOException");
                Logger.logException(ex);
                // The same one-time GET retry as for timeouts; other I/O failures report 5.
                if (shouldRetryWithGet(request)) {
                    Logger.error("NetworkClientURLConnectionImpl", "Retry by GET");
                    request.setMethod("GET");
                    send(request);
                    return;

                }

                response = new ResponseCallback.NetworkResponse(5, null);
            } catch (Exception ex) {
                Logger.error("NetworkClientURLConnectionImpl", "---------------Request Failed---------------\r\n http execute throws Unknown Exception");
                Logger.logException(ex);
                response = new ResponseCallback.NetworkResponse(5, null);
            }

        } else {

            // Without an active network no connection is attempted and status 1 is reported.
            response = new ResponseCallback.NetworkResponse(1, null);
        }

        // Runs on the thread that called send, which is the worker thread when the client is
        // enabled; with a null callback or an aborted request the result is dropped.
        if (request.getCallback() != null && !request.aborted) {
            request.getCallback().onResult(response);
        }

    }

    protected void afterSend(NetworkRequest request) {
    }

    /**
     * True only when the connectivity service exists and reports an active network that is
     * available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) PlatformContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }
}
