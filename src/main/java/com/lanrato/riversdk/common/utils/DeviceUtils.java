/*
 * Gives a random UUID that is created on first request and then stored. Every later call, and
 * every instance, returns the same value until the app's data is cleared.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import java.util.UUID;

/**
 * A device id made once per install and kept in preferences.
 */
public class DeviceUtils {
    private static final String FILE = "RIVERSDK_DEVICE_SP_STORAGE";
    private static final String KEY = "PREF_DEVICE_ID";
    private final Context context;

    public DeviceUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized keeps two callers on one instance from each storing a different new id; the
     * empty-string default marks "not yet created".
     */
    public synchronized UUID getDeviceId() {
        String id = PreferenceUtils.get(context, FILE, KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PreferenceUtils.put(context, FILE, KEY, id);
        }
        return UUID.fromString(id);
    }
}
