package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * Base of the callbacks handed to the SDK: a result, or a view shown and dismissed. Each kind
 * overrides what it receives; the rest do nothing.
 */
public abstract class ResultCallback {

    public void onResult(int statusCode, Map<String, String> params) {
    }

    public void onViewShow() {
    }

    public void onViewDismiss() {
    }
}
