/*
 * Passes the router's info, warn and error messages to LogHelper's i, w and e with the given tag,
 * adding nothing of its own.
 */
package com.lanrato.riversdk.router.util;

import com.lanrato.riversdk.common.log.LogHelper;

public class RouterLogger {

    public static void info(String tag, String msg) {
        LogHelper.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogHelper.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogHelper.e(tag, msg);
    }
}
