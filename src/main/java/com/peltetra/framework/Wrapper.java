/*
 * Process-wide static settings read by every plugin. Until RSDK.initPluginSystem sets them, they
 * hold an empty developer-info table and two false flags.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * Settings shared by all plugins: the developer info of the loaded plugin set, debug mode and
 * toast mode. RSDK fills them while loading the plugins.
 */
public class Wrapper {
    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();
    private static boolean sDebugMode = false;
    private static boolean sToastMode = false;

    public static Hashtable<String, String> getDeveloperInfo() {
        // Returns the shared table itself rather than a copy, so a caller that changes it changes
        // what every other reader sees.
        return sDeveloperInfo;
    }

    /**
     * Replaces the reference as a whole. A table handed out earlier by getDeveloperInfo keeps its
     * old contents.
     */
    public static void setDeveloperInfo(Hashtable<String, String> developerInfo) {
        sDeveloperInfo = developerInfo;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static boolean getToastMode() {
        return sToastMode;
    }

    public static void setToastMode(boolean toastMode) {
        sToastMode = toastMode;
    }
}
