/*
 * Writes the ad platform manager's current unique id into the given bundle under DataKeys.APPS,
 * replacing any earlier value; a null bundle is left alone.
 */
package com.lanrato.riversdk.core.tracking;

import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the SDK's request parameters carrying the current ad id ("apps").
 */
public class AdRequestHelper {

    public static void init(Context context, Bundle requestBundle) {
        if (requestBundle != null) {
            requestBundle.putString(DataKeys.APPS, AdPlatformManager.getInstance().getUniqueId());
        }
    }
}
