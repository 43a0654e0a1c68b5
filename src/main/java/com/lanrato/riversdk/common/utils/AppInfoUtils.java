/*
 * Reads facts about the running app from PackageManager: its package, label and signing key hash.
 * It also checks whether an activity was opened from a link. getKeyHash swallows every failure and
 * returns "".
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class AppInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the label's CharSequence, which may be styled, into plain text.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Base64 of the SHA-1 of the app's first signing certificate (the key hash Facebook asks
     * for), or "" when the app has none.
     */
    public static String getKeyHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // "SHA" is the JCA name for SHA-1, giving 20 bytes, which NO_WRAP Base64 turns into a
            // single 28-character line.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An activity opened to view a link (ACTION_VIEW with data) is a deep-link target.
     */
    public static boolean isDeepLinkTarget(Activity activity) {
        Intent intent = activity.getIntent();
        // All three conditions must hold: a VIEW action without a data URI is not counted.
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }
}
