/*
 * Callback for the result codes of one plugin type, each with a message.
 */
package com.peltetra.framework.java;

/**
 * Receives the result codes of one plugin type.
 */
public interface RSDKListener {
    void onCallBack(int code, String msg);
}
