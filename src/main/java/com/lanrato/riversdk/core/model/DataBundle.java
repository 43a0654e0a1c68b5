/*
 * Wraps a Bundle with typed put methods and reads that turn whatever value is stored into text or
 * a boolean. Reads go through the stored object's string form, so a value written by putIntData
 * can be read back as a string.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

/**
 * Named values over a Bundle. A missing string reads as null (or the given default); a boolean is
 * read from a Boolean or from the text "true".
 */
public class DataBundle {
    protected final Bundle data = new Bundle();

    public void putStringData(String key, String value) {
        data.putString(key, value);
    }

    public void putIntData(String key, int value) {
        data.putInt(key, value);
    }

    public String getStringData(String key) {
        return getStringData(key, null);
    }

    public String getStringData(String key, String defValue) {
        Object value = data.get(key);
        // String.valueOf gives the stored object's text, so an int 5 put by putIntData reads as
        // "5"; only a missing key or a stored null gives defValue.
        return value == null ? defValue : String.valueOf(value);
    }

    public boolean getBoolData(String key, boolean defValue) {
        Object value = data.get(key);
        // Boolean.parseBoolean ignores case, so a stored true, "true" or "TRUE" reads as true,
        // while "yes" or an int 1 ("1") reads as false; defValue is used only when the key is
        // missing or null.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public Bundle getData() {
        return data;
    }
}
