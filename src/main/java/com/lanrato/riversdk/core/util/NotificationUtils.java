/*
 * Reports whether this app may post notifications, through NotificationManager; a missing service
 * counts as off.
 */
package com.lanrato.riversdk.core.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }
}
