/*
 * Reads and writes SharedPreferences in private mode, with the type dispatched at runtime. get
 * picks the typed getter from the default value, while put and putAll pick the typed setter from
 * each value.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Typed access to a named SharedPreferences file. The default's type (boolean, int, long, float or
 * String) chooses how a value is read; a value is written by its own type.
 */
public class PreferenceUtils {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String file, String key, T defValue) {
        SharedPreferences sp = sp(context, file);
        Object value;
        // Reading a key stored as another type makes SharedPreferences throw ClassCastException.
        // Calling get with default 0 reads an int, while 0L reads a long.
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // Also taken when the default is null or any type not listed, so such a default must
            // be a String or the cast throws.
            value = sp.getString(key, (String) defValue);
        }
        return (T) value;
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        putValue(editor, key, value);
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value.
        editor.apply();
    }

    public static void putAll(Context context, String file, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        SharedPreferences.Editor editor = sp(context, file).edit();
        for (String key : bundle.keySet()) {
            putValue(editor, key, bundle.get(key));
        }
        editor.apply();
    }

    public static boolean contains(Context context, String file, String key) {
        return sp(context, file).contains(key);
    }

    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its text; for example, a Double 1.5 becomes "1.5". A
            // null value removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
    }
}
