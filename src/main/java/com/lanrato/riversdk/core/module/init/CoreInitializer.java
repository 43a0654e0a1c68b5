package com.lanrato.riversdk.core.module.init;

import android.content.Context;

import com.lanrato.riversdk.core.model.SdkConfigManager;

/**
 * Starts the SDK's core once per process: its configuration is loaded from config.SDKConfig and
 * the manifest.
 */
public class CoreInitializer {
    public static final String SDK_CONFIG_CLASS = "com.lanrato.riversdk.core.config.SDKConfig";
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        SdkConfigManager.getInstance().load(context, SDK_CONFIG_CLASS);
    }
}
