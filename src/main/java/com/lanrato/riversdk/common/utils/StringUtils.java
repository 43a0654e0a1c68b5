/*
 * Null-safe string checks and the text used for objects in logs. toJson writes through JsonHelper
 * and falls back to String.valueOf when the write throws; toJsonString, stringify and
 * objectToString are aliases that all end there.
 */
package com.lanrato.riversdk.common.utils;

import android.text.TextUtils;

/**
 * String checks and the text forms used in logs. Null objects print as "null".
 */
public class StringUtils {

    /**
     * True for null or a zero-length string; a string of spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static String valueOf(Object obj) {
        return String.valueOf(obj);
    }

    /**
     * The object as JSON through Gson, or its toString when Gson cannot write it.
     */
    public static String toJson(Object obj) {
        // Any exception from the JSON writer is caught, so logging an object never throws from
        // here.
        try {
            return JsonHelper.getInstance().toJson(obj);
        } catch (Exception e) {
            return String.valueOf(obj);
        }
    }

    public static String toJsonString(Object obj) {
        return toJson(obj);
    }

    public static String stringify(Object obj) {
        return toJson(obj);
    }

    public static String objectToString(Object obj) {
        return toJson(obj);
    }
}
