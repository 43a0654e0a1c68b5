/*
 * Broadcasts each push command to every registered push plugin. plugins() builds a fresh list from
 * the current plugin ids on each call, and every public method loops over that list.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfacePush;

import java.util.ArrayList;

/**
 * Push plugins (type 5). Every call goes to each push plugin; results arrive through
 * PushWrapper.
 */
public class RSDKPush extends PluginSet {
    private static final RSDKPush sInstance = new RSDKPush();

    public static RSDKPush getInstance() {
        return sInstance;
    }

    private ArrayList<InterfacePush> plugins() {
        ArrayList<InterfacePush> plugins = new ArrayList<InterfacePush>();
        // Because the list is rebuilt per call, plugins registered since the last call are
        // included. With no ids, every method does nothing.
        for (String pluginId : getPluginId()) {
            plugins.add((InterfacePush) getPlugin(pluginId));
        }
        return plugins;
    }

    public void startPush() {
        // Plugins are called in the order getPluginId() yields. An exception from one plugin stops
        // the loop, so the plugins after it are not called.
        for (InterfacePush plugin : plugins()) plugin.startPush();
    }

    public void closePush() {
        for (InterfacePush plugin : plugins()) plugin.closePush();
    }

    public void setAlias(String alias) {
        for (InterfacePush plugin : plugins()) plugin.setAlias(alias);
    }

    public void delAlias(String alias) {
        for (InterfacePush plugin : plugins()) plugin.delAlias(alias);
    }

    public void setTags(ArrayList<String> tags) {
        for (InterfacePush plugin : plugins()) plugin.setTags(tags);
    }

    public void delTags(ArrayList<String> tags) {
        for (InterfacePush plugin : plugins()) plugin.delTags(tags);
    }
}
