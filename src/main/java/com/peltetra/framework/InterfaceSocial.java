/*
 * Social plugin contract: inviteFriend returns a string and getFriends returns a vector of string
 * maps, both driven by a map of request fields.
 */
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * Social plugin, type 3.
 */
public interface InterfaceSocial {
    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginId();

    String getPluginVersion();

    String inviteFriend(Map<String, String> info);

    Vector<Map<String, String>> getFriends(Map<String, String> info);
}
