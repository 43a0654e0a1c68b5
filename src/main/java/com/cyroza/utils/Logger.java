/*
 * Static wrappers over android.util.Log. The public debugMode flag gates debug, info and
 * printException, while log, warn, error and logException always write. The one-argument overloads
 * use the SDK's own tag.
 */
package com.cyroza.utils;

import android.util.Log;

/**
 * The SDK's log. Debug and info lines are written only in debug mode; warnings and errors always.
 */
public class Logger {
    private static final String TAG = "CyroZa";

    /**
     * Public and mutable: whoever sets it switches verbose logging for the whole process.
     */
    public static boolean debugMode = false;

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(Throwable e) {
        // String.valueOf makes a null exception message print as "null"; the stack trace is passed
        // as the third argument.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void printException(Exception e) {
        if (debugMode) {
            e.printStackTrace();
        }
    }
}
