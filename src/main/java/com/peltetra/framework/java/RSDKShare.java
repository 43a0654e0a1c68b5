/*
 * Sends share requests to a share plugin chosen by id, or to the one firstPluginId() names.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceShare;

import java.util.Map;

/**
 * Share plugins (type 2). Results arrive through ShareWrapper.
 */
public class RSDKShare extends PluginSet {
    private static final RSDKShare sInstance = new RSDKShare();

    public static RSDKShare getInstance() {
        return sInstance;
    }

    public void share(Map<String, String> info) {
        share(firstPluginId(), info);
    }

    public void share(String pluginId, Map<String, String> info) {
        // A missing plugin makes the call a no-op. Otherwise the info map is passed on as a
        // Hashtable.
        InterfaceShare plugin = (InterfaceShare) getPlugin(pluginId);
        if (plugin != null) {
            plugin.share(toHashtable(info));
        }
    }
}
