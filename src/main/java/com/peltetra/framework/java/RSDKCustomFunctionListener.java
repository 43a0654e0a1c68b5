/*
 * Callback for a custom function whose result arrives later as a single string.
 */
package com.peltetra.framework.java;

/**
 * Receives the result of an asynchronous custom function call.
 */
public interface RSDKCustomFunctionListener {
    void onCallBack(String result);
}
