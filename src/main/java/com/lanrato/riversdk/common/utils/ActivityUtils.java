/*
 * Small helpers for activity lifetime, dialogs, click debouncing, clipboard and log text. The only
 * shared state is the time of the last click, which isFastClick guards with the class lock.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ActivityUtils {
    /**
     * Two clicks closer than this are one click.
     */
    private static final long FAST_CLICK_INTERVAL = 1000L;
    /**
     * Zero at first, so the first click ever compares against the epoch and is never fast.
     */
    private static long lastClickTime;

    /**
     * Seconds since the epoch, as the servers' timeStamp field takes it.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isValid(Activity activity) {
        return isActivityAlive(activity);
    }

    /**
     * A context backed by an activity is valid while that activity is alive; any other non-null
     * context is valid.
     */
    public static boolean isContextValid(Context context) {
        // Walks down wrapper layers until an activity or a non-wrapper appears; for example, a
        // themed wrapper around an activity resolves to that activity. A null base ends the loop
        // and yields false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // Stops a wrapper whose base is itself from looping forever.
            if (base == context) {
                break;
            }
            context = base;
        }
        return context instanceof Activity ? isActivityAlive((Activity) context) : context != null;
    }

    public static void dismissDialog(Dialog dialog) {
        // The dialog is dismissed only while its owning activity is alive, so a finishing
        // activity's dialog is left alone.
        if (dialog != null && dialog.isShowing() && isContextValid(dialog.getContext())) {
            dialog.dismiss();
        }
    }

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The time is updated even for a fast click. Clicks at 0, 800 and 1600 ms are therefore
        // all fast after the first, because each gap is 800 ms.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static String getFileNamePrefix() {
        // Locale.US keeps the digits ASCII on any device. The pattern gives year, month and day,
        // an underscore, then 24-hour time in the default time zone.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String toLogString(Map<?, ?> map) {
        return String.valueOf(map);
    }

    public static String toLogString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            builder.append(key).append('=').append(bundle.get(key)).append(", ");
        }
        return builder.append('}').toString();
    }
}
