/*
 * Wraps a ResultCallback so each result is written to the log twice, as an entry with the code and
 * params and then as a report entry, before it reaches the wrapped callback. The static log
 * methods can also be used by other code.
 */
package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Map;

/**
 * Wraps a registered callback: each result is logged and reported before it is passed on.
 */
public class LoggedCallback extends ResultCallback {
    private static final String TAG = "LoggedCallback";
    private final SDKCallbackInstance.SDKCallbackType callbackType;
    private final ResultCallback callback;

    public LoggedCallback(SDKCallbackInstance.SDKCallbackType callbackType, ResultCallback callback) {
        this.callbackType = callbackType;
        this.callback = callback;
    }

    public static void logCall(SDKCallbackInstance.SDKCallbackType callbackType, String event) {
        LogHelper.i(TAG, "callback[" + callbackType + "] " + event);
    }

    public static void logCall(String event) {
        LogHelper.d(TAG, event);
    }

    /**
     * In the shown code a report is only an info-level log line.
     */
    public static void reportCall(SDKCallbackInstance.SDKCallbackType callbackType, String event) {
        LogHelper.i(TAG, "report callback[" + callbackType + "] " + event);
    }

    @Override
    public void onResult(int statusCode, Map<String, String> params) {
        // The params appear in the log through the Map's toString.
        logCall(callbackType, "onResult code=" + statusCode + " params=" + params);
        reportCall(callbackType, "onResult");
        // The wrapped callback is called after both log lines, so a callback that throws still
        // leaves its result in the log.
        callback.onResult(statusCode, params);
    }
}
