/*
 * Declares the typed getters and setters of a key-value store that takes a Context on every call,
 * so an implementation can reach storage through that context rather than holding one itself.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.os.Bundle;

/**
 * A store of typed values under keys, kept per context.
 */
public interface KeyValueStorage {
    boolean getBool(Context context, String key, boolean defValue);

    int getInt(Context context, String key, int defValue);

    long getLong(Context context, String key, long defValue);

    String getString(Context context, String key, String defValue);

    void setBool(Context context, String key, boolean value);

    void setInt(Context context, String key, int value);

    void setLong(Context context, String key, long value);

    void setString(Context context, String key, String value);

    /**
     * Takes a whole Bundle at once and has no key parameter, so the key names come from the bundle
     * itself.
     */
    void setBundle(Context context, Bundle bundle);
}
