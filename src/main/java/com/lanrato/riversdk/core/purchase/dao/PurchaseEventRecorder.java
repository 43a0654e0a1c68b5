/*
 * Appends failure reports to a preferences store named PREFS_NAME, one entry per call.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

import com.lanrato.riversdk.common.utils.PreferenceUtils;

/**
 * Keeps each purchase failure report on the device, under its type and time.
 */
public class PurchaseEventRecorder {
    private static final String PREFS_NAME = "RIVERSDK_PURCHASE_EVENT_STORAGE";

    public static void record(Context context, String eventType, String json) {
        // The key is type plus millisecond time, e.g. type "pay" at time 1234 gives "pay-1234";
        // two reports of one type in the same millisecond get the same key.
        PreferenceUtils.put(context, PREFS_NAME, eventType + "-" + System.currentTimeMillis(), json);
    }
}
