package com.cyroza.network;

import com.cyroza.utils.Marker;

import org.json.JSONObject;

public interface ResponseCallback extends Marker {
    public void onResult(ResponseCallback.NetworkResponse response);

    class NetworkResponse implements Marker {
        private int code;
        public NetworkResponse(int code, JSONObject body) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
