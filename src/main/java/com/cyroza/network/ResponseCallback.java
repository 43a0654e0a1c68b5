/*
 * Delivers one NetworkResponse per finished request: code is the server's ret on HTTP 200,
 * otherwise a local status set by UrlConnectionClient; body may be null.
 */
package com.cyroza.network;

import com.cyroza.utils.Marker;

import org.json.JSONObject;

public interface ResponseCallback extends Marker {
    public void onResult(ResponseCallback.NetworkResponse response);

    class NetworkResponse implements Marker {
        private int code;
        private JSONObject body;
        public NetworkResponse(int code, JSONObject body) {
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return this.code;
        }

        public JSONObject getBody() {
            return this.body;
        }
    }
}
