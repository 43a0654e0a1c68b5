/*
 * Static bridge from social plugins to RSDKSocial. Plain results reach the type's listener, and
 * custom function answers reach the one listener waiting under their key.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKSocial;

/**
 * Passes social plugin results on to RSDKSocial's listener.
 */
public class SocialWrapper {
    public static void onSocialResult(InterfaceSocial adapter, int code, String msg) {
        RSDKSocial.getInstance().onResult(code, msg);
    }

    /**
     * The key must be the plugin id plus the method name, as PluginSet registered it. An unmatched
     * key is only logged.
     */
    public static void onCustomFunctionResult(InterfaceSocial adapter, String key, String msg) {
        RSDKSocial.getInstance().onCustomFunctionResult(key, msg);
    }
}
