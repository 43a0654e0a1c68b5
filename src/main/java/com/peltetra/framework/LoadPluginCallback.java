/*
 * A single notification with no arguments; plugin results come through other callbacks.
 */
package com.peltetra.framework;

/**
 * Told once RSDK.initPluginSystem has built every configured plugin.
 */
public interface LoadPluginCallback {
    void loadEnd();
}
