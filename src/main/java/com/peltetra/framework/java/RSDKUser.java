/*
 * Drives login and game-user-info calls on user plugins chosen by id. Each call does nothing when
 * the id names no plugin.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;

import payment.stats.LogFactory;

/**
 * User plugins (type 0). Results arrive through UserWrapper.
 */
public class RSDKUser extends PluginSet {
    private static final RSDKUser sInstance = new RSDKUser();

    public static RSDKUser getInstance() {
        return sInstance;
    }

    public void login(String pluginId) {
        InterfaceUser plugin = (InterfaceUser) getPlugin(pluginId);
        if (plugin != null) {
            plugin.login();
        }
    }

    /**
     * Login when no single plugin could be chosen: only a named plugin logs in.
     */
    public void login(String pluginId, String param) {
        // A null or empty id means no plugin was picked. The warning carries param so the log
        // shows what the caller passed, and no login starts.
        if (pluginId == null || pluginId.isEmpty()) {
            LogFactory.getLogger("TIPS").warn("no login plugin chosen " + param);
            return;
        }
        // Goes through the one-argument login, so an id with no plugin is also a no-op.
        login(pluginId);
    }

    /**
     * Static, so it reaches the plugin through the shared instance and callers need no
     * getInstance().
     */
    public static void setGameUserInfo(String pluginId, GameUserInfo info) {
        InterfaceUser plugin = (InterfaceUser) sInstance.getPlugin(pluginId);
        if (plugin != null) {
            plugin.setGameUserInfo(info);
        }
    }
}
