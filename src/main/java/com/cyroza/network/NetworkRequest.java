/*
 * Mutable description of one HTTP call, built with chained setters and read by NetworkClient
 * during connect; it defaults to POST with an empty parameter map.
 */
package com.cyroza.network;

import java.util.HashMap;
import java.util.Map;

public class NetworkRequest {
    protected String url;
    protected Map<String, String> params;
    protected ResponseCallback callback;
    protected String method;
    /**
     * Volatile so a write from another thread is seen by the sending thread, which checks it
     * before reading the reply and before the callback.
     */
    protected volatile boolean aborted = false;

    public NetworkRequest() {
        this.params = new HashMap<>();
        this.method = "POST";
    }

    public NetworkRequest setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    public NetworkRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetworkRequest addParam(String key, String value) {
        this.params.put(key, value);
        return this;
    }

    /**
     * Returns the live map, so changes made through it change what is sent.
     */
    public Map<String, String> getParams() {
        return this.params;
    }

    public NetworkRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getUrl() {
        return this.url;
    }

    public String getMethod() {
        return this.method;
    }


    public ResponseCallback getCallback() {
        return callback;
    }

    /**
     * connect calls this just before send, and onAfterSend just after it.
     */
    protected void onBeforeSend() {
    }

    protected void onAfterSend() {
    }
}
