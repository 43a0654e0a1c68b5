/*
 * Share plugin contract: share takes the share fields as a string table, and the other methods set
 * debug mode and report id and versions.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * Share plugin, type 2. share() gets the share fields as a JSON string under "data".
 */
public interface InterfaceShare {
    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginId();

    String getPluginVersion();

    void share(Hashtable<String, String> cpInfo);
}
