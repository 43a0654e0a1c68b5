/*
 * Immutable reply to one redelivery request; the code decides success, while result and
 * errorMessage carry the detail.
 */
package com.lanrato.riversdk.core.resupply.model;

import org.json.JSONObject;

/**
 * The purchase server's answer to a redelivery: its result code and reply, or why there was none.
 * It succeeded when the server delivered the purchase now (1) or had before (20060).
 */
public class ResupplyResult {
    private final int code;
    private final JSONObject result;
    private final String errorMessage;

    public ResupplyResult(int code, JSONObject result, String errorMessage) {
        this.code = code;
        this.result = result;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        // Only these two codes pass; e.g. 0 or a negative code is a failure whatever result holds.
        return code == 1 || code == 20060;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
