/*
 * Forwards analytics events from the game to one analytics plugin, chosen by id, through a single
 * shared instance.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceAnalytics;

import java.util.HashMap;

/**
 * Analytics plugins (type 4). They send no results back.
 */
public class RSDKAnalytics extends PluginSet {
    private static final RSDKAnalytics sInstance = new RSDKAnalytics();

    public static RSDKAnalytics getInstance() {
        return sInstance;
    }

    public void logEvent(String pluginId, String eventId, HashMap<String, String> params) {
        // An id with no plugin gives null here, so the event is dropped without error. The params
        // map is converted with toHashtable before it reaches the plugin.
        InterfaceAnalytics plugin = (InterfaceAnalytics) getPlugin(pluginId);
        if (plugin != null) {
            plugin.logEvent(eventId, toHashtable(params));
        }
    }
}
