/*
 * Forwards a push plugin's result code and message to RSDKPush, which passes them on to its
 * listener if one is set.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKPush;

/**
 * Passes push plugin results on to RSDKPush's listener.
 */
public class PushWrapper {
    public static void onActionResult(InterfacePush adapter, int code, String msg) {
        RSDKPush.getInstance().onResult(code, msg);
    }
}
