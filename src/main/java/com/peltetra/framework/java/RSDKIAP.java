/*
 * Starts payments on an IAP plugin chosen by id. At most one runs at a time: mPaying is set when a
 * payment reaches a plugin and is cleared only by resetPayState, which must be called once the
 * result arrives or every later payment is refused.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceIAP;

import java.util.Map;

import payment.stats.LogFactory;

/**
 * Payment plugins (type 1). One payment runs at a time: a new one is refused until a result
 * from the IAP plugin resets the pay state.
 */
public class RSDKIAP extends PluginSet {
    private static final RSDKIAP sInstance = new RSDKIAP();
    private boolean mPaying = false;

    public static RSDKIAP getInstance() {
        return sInstance;
    }

    public void resetPayState() {
        mPaying = false;
    }

    public void payForProduct(Map<String, String> productInfo) {
        // Uses the id that firstPluginId() gives.
        payForProduct(firstPluginId(), productInfo);
    }

    public void payForProduct(String pluginId, Map<String, String> productInfo) {
        InterfaceIAP plugin = (InterfaceIAP) getPlugin(pluginId);
        // An unknown id returns before the flag is touched, so it cannot block later payments.
        if (plugin == null) {
            return;
        }
        if (mPaying) {
            LogFactory.getLogger("TIPS").warn("a payment is in progress");
            return;
        }
        // The flag is set before the plugin call, so a second payForProduct made while this one is
        // running is refused with the warning above.
        mPaying = true;
        plugin.payForProduct(toHashtable(productInfo));
    }
}
