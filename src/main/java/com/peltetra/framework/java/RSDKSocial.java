/*
 * Forwards custom functions and friend invites to a social plugin chosen by id. The one-id-less
 * overloads default to the id from firstPluginId().
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.Map;

/**
 * Social plugins (type 3). Results arrive through SocialWrapper.
 */
public class RSDKSocial extends PluginSet {
    private static final RSDKSocial sInstance = new RSDKSocial();

    public static RSDKSocial getInstance() {
        return sInstance;
    }

    public void callFunction(String methodName, RSDKParam param) {
        // Delegates to the inherited three-argument callFunction with the first plugin id.
        callFunction(firstPluginId(), methodName, param);
    }

    public void inviteFriend(Map<String, String> info) {
        inviteFriend(firstPluginId(), info);
    }

    public void inviteFriend(String pluginId, Map<String, String> info) {
        InterfaceSocial plugin = (InterfaceSocial) getPlugin(pluginId);
        if (plugin != null) {
            // Unlike share and pay, the map is handed to the plugin as given, with no toHashtable
            // conversion.
            plugin.inviteFriend(info);
        }
    }
}
