/*
 * Checks and requests the draw-over-other-apps permission. When the check fails, a caller can send
 * the player to the system settings page for the package.
 */
package com.lanrato.riversdk.common.permission.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission to draw over other apps, which the float window needs.
 */
public class OverlayPermissionHelper {

    /**
     * Below Android 6 the permission is granted at install.
     */
    public static boolean hasOverlayPermission(Context context, String packageName) {
        // The version test comes first because Settings.canDrawOverlays exists only from Android 6
        // (API 23).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page where the player grants the permission to packageName.
     */
    public static void openOverlaySettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        // Needed when context is not an activity; without a new task, starting an activity from
        // such a context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
