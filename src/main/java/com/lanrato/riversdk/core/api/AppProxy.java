/*
 * Defines the hook a channel implements to run its own setup when the application is created.
 */
package com.lanrato.riversdk.core.api;

import android.content.Context;

/**
 * A channel's work when the application is created.
 */
public interface AppProxy {
    void onCreate(Context context);
}
