/*
 * Keeps Firebase-related values in one named preferences file through PreferenceUtils, behind a
 * lazily created singleton. The generic KeyValueStorage getters and setters pass PREF_FILE_NAME
 * with the caller's key. The named helpers fix the key for the FCM token, the cached notification
 * JSON, a condition event, and the permission prompt time and count. When nothing is stored, the
 * string getters return an empty string and the time and count return 0.
 */
package com.lanrato.riversdk.core.firebase.storage;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.PreferenceUtils;
import com.lanrato.riversdk.core.model.KeyValueStorage;

/**
 *    desc   : 存储Firebase公共Pref参数
 */
public class FirebasePrefs implements KeyValueStorage {
    private static volatile FirebasePrefs instance;
    /**
     * The field is not final, so code with access can point every later read and write to another
     * file.
     */
    protected static String PREF_FILE_NAME = "RIVERSDK_FIREBASE_SP_STORAGE";

    /**
     * These are keys within that file, read and written only through the helpers below.
     */
    private static final String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";
    private static final String PREF_NOTIFICATION_DATA = "PREF_NOTIFICATION_DATA";
    private static final String PREF_CONDITION_EVENT = "PREF_CONDITION_EVENT";
    private static final String PREF_LAST_SHOW_PERMISSION_DIALOG_TIME = "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME";
    private static final String PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT = "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT";

    private FirebasePrefs(){}

    /**
     * Uses double-checked locking on the class; with a private constructor, this is the only way
     * to get an instance.
     */
    public static FirebasePrefs getInstance() {
        if (instance == null) {
            synchronized (FirebasePrefs.class) {
                if (instance == null) {
                    instance = new FirebasePrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean getBool(Context context, String key, boolean defValue) {
        return PreferenceUtils.get(context, PREF_FILE_NAME, key, defValue);
    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        return PreferenceUtils.get(context, PREF_FILE_NAME, key, defValue);
    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        return PreferenceUtils.get(context, PREF_FILE_NAME, key, defValue);
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        return PreferenceUtils.get(context, PREF_FILE_NAME, key, defValue);
    }

    @Override
    public void setBool(Context context, String key, boolean value) {
        PreferenceUtils.put(context, PREF_FILE_NAME, key, value);
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {
        // Writes every entry of the bundle into the same file.
        PreferenceUtils.putAll(context, PREF_FILE_NAME, bundle);
    }

    @Override
    public void setInt(Context context, String key, int value) {
        PreferenceUtils.put(context, PREF_FILE_NAME, key, value);
    }

    @Override
    public void setLong(Context context, String key, long value) {
        PreferenceUtils.put(context, PREF_FILE_NAME, key, value);
    }

    @Override
    public void setString(Context context, String key, String value) {
        PreferenceUtils.put(context, PREF_FILE_NAME, key, value);
    }

    public void setFcmToken(Context context, String data) {
        setString(context, PREF_FCM_TOKEN, data);
    }

    /**
     * FirebaseNotificationHandler stores tap extras here as JSON and writes an empty string after
     * dispatch to clear them.
     */
    public void setNotificationData(Context context, String data) {
        setString(context, PREF_NOTIFICATION_DATA, data);
    }

    public String getNotificationData(Context context) {
        return getString(context, PREF_NOTIFICATION_DATA, "");
    }

    public void setConditionEvent(Context context, String data) {
        setString(context, PREF_CONDITION_EVENT, data);
    }

    public String getConditionEvent(Context context) {
        return getString(context, PREF_CONDITION_EVENT, "");
    }

    /**
     * Stores epoch milliseconds from System.currentTimeMillis() for the last permission prompt.
     */
    public void setPermissionDialogTime(Context context, long time) {
        setLong(context, PREF_LAST_SHOW_PERMISSION_DIALOG_TIME, time);
    }

    public long getPermissionDialogTime(Context context) {
        // Returns 0 when no prompt has been recorded; since the count is then also 0, the handler
        // prompts without comparing times.
        return getLong(context, PREF_LAST_SHOW_PERMISSION_DIALOG_TIME, 0L);
    }

    public void setPermissionDialogCount(Context context, int count) {
        setInt(context, PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT, count);
    }

    /**
     * Returns the number of prompts shown since permission was last found enabled.
     */
    public int getPermissionDialogCount(Context context) {
        return getInt(context, PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT, 0);
    }

    public String getFcmToken(Context context) {
        return getString(context, PREF_FCM_TOKEN, "");
    }
}
