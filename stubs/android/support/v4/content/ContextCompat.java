/*
 * This calls the API 23 method directly, whereas the support library falls back to checkPermission
 * below API 23.
 */
package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat (not served here as a jar): the called
 * member, handed on to the framework's own API 23 call.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
