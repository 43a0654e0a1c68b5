/*
 * Static logger whose tag and print flag are global and are replaced by init. print starts as
 * true, so debug and info lines show until init turns them off. Warnings, errors and exceptions
 * ignore the flag.
 */
package com.lanrato.riversdk.common.log;

import android.content.Context;
import android.util.Log;

/**
 * SDK logger. Every message is written under LOG_TAG with the caller's tag in front; the parts
 * of a message are joined with spaces. Debug and info lines are written only while printing is on.
 */
public class LogHelper {
    public static String LOG_TAG = "RiverSDK";
    private static boolean print = true;

    public static void init(Context context, String logTag, boolean isDebug) {
        // LOG_TAG is a public static field, so every later message from any caller uses the new
        // tag.
        LOG_TAG = logTag;
        print = isDebug;
    }

    /**
     * Called on each resume: states whether printing is on, so a log shows where it starts.
     */
    public static void resumePrint(Context context) {
        // Written with Log.i directly, so it appears even when print is off.
        Log.i(LOG_TAG, "print=" + print + " package=" + (context == null ? "" : context.getPackageName()));
    }

    private static String join(String tag, Object... msgs) {
        StringBuilder builder = new StringBuilder("[").append(tag).append("]");
        // Guards a caller passing a null array, which leaves just "[tag]". A null element prints
        // as "null". For example, join("Pay", "code", 3) gives "[Pay] code 3".
        if (msgs != null) {
            for (Object msg : msgs) {
                builder.append(' ').append(msg);
            }
        }
        return builder.toString();
    }

    public static void d(String tag, Object... msgs) {
        if (print) {
            Log.d(LOG_TAG, join(tag, msgs));
        }
    }

    public static void i(String tag, Object... msgs) {
        if (print) {
            Log.i(LOG_TAG, join(tag, msgs));
        }
    }

    public static void w(String tag, Object... msgs) {
        Log.w(LOG_TAG, join(tag, msgs));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(LOG_TAG, join(tag, msgs));
    }

    public static void exception(String tag, Exception e) {
        // The message is only the bracketed tag; the stack trace travels as Log.e's throwable
        // argument.
        Log.e(LOG_TAG, join(tag), e);
    }
}
