/*
 * Callbacks of RSDKPlatformInterface.exit, telling which side shows the exit.
 */
package com.peltetra.framework.controller;

/**
 * onSdkExit: the SDK handled the exit; onGameExit: the game shows its own exit.
 */
public interface ExitListener {
    void onSdkExit();

    void onGameExit();
}
