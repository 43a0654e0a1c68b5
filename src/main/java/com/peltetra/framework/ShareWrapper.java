/*
 * Static bridge from share plugins to RSDKShare. Plain results reach the type's listener, and
 * custom function answers reach the one listener waiting under their key.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKShare;

/**
 * Passes share plugin results on to RSDKShare's listener.
 */
public class ShareWrapper {
    public static void onShareResult(InterfaceShare adapter, int code, String msg) {
        RSDKShare.getInstance().onResult(code, msg);
    }

    /**
     * The key must be the plugin id plus the method name, as PluginSet registered it. An unmatched
     * key is only logged.
     */
    public static void onCustomFunctionResult(InterfaceShare adapter, String key, String msg) {
        RSDKShare.getInstance().onCustomFunctionResult(key, msg);
    }
}
