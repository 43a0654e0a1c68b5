/*
 * Writes and removes values in the Firebase Realtime Database under the path <package
 * name>/Android/<key>, through one lazily created shared instance. initFirebase has to run with
 * the application context before any save or remove call, because each of those goes through
 * FirebaseDatabase.getInstance(). Every path segment built from the package name or a caller key
 * first passes through sanitizeKey. Each method logs its key and value before validating them, so
 * calls that are then rejected still appear in the log.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDbHelper {

    public static final String TAG = "DBHelper";
    public static final String PLATFORM = "Android";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile FirebaseDbHelper instance;

    private FirebaseDbHelper() {
    }

    public static FirebaseDbHelper getInstance() {
        // The outer null check avoids taking the lock once the instance exists. The inner check,
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (FirebaseDbHelper.class) {
                if (null == instance) {
                    instance = new FirebaseDbHelper();
                }
            }
        }
        return instance;
    }

    public void initFirebase(Context applicationContext) {
        com.google.firebase.FirebaseApp.initializeApp(applicationContext);
    }

    public void saveString(Context applicationContext, String key, String value) {
        LogHelper.i(TAG, "saveData key=" + key + " string value=" + value);

        // A key rejected by StringUtils.isNotEmpty, or a null value, makes the call a silent
        // no-op.
        if (!StringUtils.isNotEmpty(key) || value == null) {
            return;
        }
        // setValue is asynchronous and no completion listener is attached, so this method returns
        // before the write reaches the server and write failures never reach the caller.
        FirebaseDatabase.getInstance()
                .getReference()
                .child(sanitizeKey(applicationContext.getPackageName()))
                .child(PLATFORM)
                .child(sanitizeKey(key))
                .setValue(value);
    }

    public void saveMap(Context applicationContext, String key, Map<String, String> valueMap) {
        LogHelper.i(TAG, "saveData key=" + key + " map value=" + ActivityUtils.toLogString(valueMap));

        if (!StringUtils.isNotEmpty(key) || valueMap == null) {
            return;
        }
        FirebaseDatabase.getInstance()
                .getReference()
                .child(sanitizeKey(applicationContext.getPackageName()))
                .child(PLATFORM)
                .child(sanitizeKey(key))
                .setValue(valueMap);
    }

    public void saveBundle(Context applicationContext, String key, Bundle value) {
        LogHelper.i(TAG, "saveData key=" + key + " bundle value=" + ActivityUtils.toLogString(value));

        if (!StringUtils.isNotEmpty(key) || value == null) {
            return;
        }

        Map<String, Object> valueMap = new HashMap<>();
        Object tempData;
        for (String tempKey : value.keySet()) {
            tempData = value.get(tempKey);
            // Null entries, and entries whose string form is empty, are stored as "", so no Bundle
            // key is dropped from the written map.
            if (tempData == null || String.valueOf(tempData).isEmpty()) {
                tempData = "";
            }
            valueMap.put(tempKey, tempData);
        }

        FirebaseDatabase.getInstance()
                .getReference()
                .child(sanitizeKey(applicationContext.getPackageName()))
                .child(PLATFORM)
                .child(sanitizeKey(key))
                .setValue(valueMap);
    }

    public void saveBundleWithKey(Context applicationContext, String key1, String key2, Bundle value) {
        LogHelper.i(TAG, "saveData key=" + key2 + " bundle value=" + ActivityUtils.toLogString(value));

        if (!StringUtils.isNotEmpty(key2) || value == null) {
            return;
        }

        Map<String, Object> valueMap = new HashMap<>();
        Object tempData;
        for (String tempKey : value.keySet()) {
            tempData = value.get(tempKey);
            if (tempData == null || String.valueOf(tempData).isEmpty()) {
                tempData = "";
            }
            valueMap.put(tempKey, tempData);
        }

        // This nests one level deeper than the other writers, at <package>/Android/<key1>/<key2>.
        // Only key2 goes through the emptiness check above.
        FirebaseDatabase.getInstance()
                .getReference()
                .child(sanitizeKey(applicationContext.getPackageName()))
                .child(PLATFORM)
                .child(sanitizeKey(key1))
                .child(sanitizeKey(key2))
                .setValue(valueMap);
    }

    public void removeData(Context applicationContext, String key) {
        LogHelper.i(TAG, "removeData key=" + key);

        if (!StringUtils.isNotEmpty(key)) {
            return;
        }
        // removeValue deletes this node together with everything stored below it.
        FirebaseDatabase.getInstance()
                .getReference()
                .child(sanitizeKey(applicationContext.getPackageName()))
                .child(PLATFORM)
                .child(sanitizeKey(key))
                .removeValue();
    }

    // strips characters that are not allowed in database keys
    private String sanitizeKey(String key) {
        // Example: the package name "com.example.game" becomes the segment "comexamplegame".
        return key.replace(".","").replace("#","").replace("$","").replace("[","").replace("]","");
    }
}
