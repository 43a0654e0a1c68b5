/*
 * Loads the SDK configuration through SdkConfigManager from the fixed config class and the
 * manifest meta-data.
 */
package com.lanrato.riversdk.core.module.init;

import android.content.Context;

import com.lanrato.riversdk.core.model.SdkConfigManager;

/**
 * Starts the SDK's core when the application is created: its configuration is loaded from
 * config.SDKConfig and the manifest.
 */
public class CoreInitializer {
    public static final String SDK_CONFIG_CLASS = "com.lanrato.riversdk.core.config.SDKConfig";

    public static void init(Context context) {
        // Must run before anything reads the configuration, such as the Google client id in
        // LoginStatus.signIn; a second call reloads it from scratch.
        SdkConfigManager.getInstance().load(context, SDK_CONFIG_CLASS);
    }
}
