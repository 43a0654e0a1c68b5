/*
 * Keeps per-event flags and a last-through timestamp in one preference store named by
 * EVENT_RECORD_STORAGE, reached through the KeyValueStorage accessors and a lazily created single
 * instance. Every getter and setter passes that same store name to PreferenceUtils, so keys
 * written by recordEvent, saveThroughTimeInPeriod and any direct setX call share one namespace. An
 * event counts as reported once a non-empty string is stored under its name.
 */
package com.lanrato.riversdk.core.monitor.dao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.PreferenceUtils;
import com.lanrato.riversdk.core.model.KeyValueStorage;

public class EventDao implements KeyValueStorage {
    public static final String TAG = "EventDao";
    /**
     *  事件记录存储SP名称
     */
    private static final String EVENT_RECORD_STORAGE = "EVENT_RECORD_STORAGE";
    /**
     *  上次统计的时间
     */
    private static final String PREF_LAST_THROUGH_TIME = "PREF_LAST_THROUGH_TIME";

    /**
     * Created on the first getInstance call; volatile so a thread that reads it as non-null also
     * sees a fully constructed object under the double-checked locking below.
     */
    public static volatile EventDao instance;

    private EventDao() {}

    public static EventDao getInstance() {
        if(instance == null) {
            synchronized (EventDao.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the outer check and taking the lock; without it two instances
                // could be built.
                if(instance == null) {
                    instance = new EventDao();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean getBool(Context context, String key, boolean defaultValue) {
        return PreferenceUtils.get(context, EVENT_RECORD_STORAGE, key, defaultValue);
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return PreferenceUtils.get(context, EVENT_RECORD_STORAGE, key, defaultValue);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return PreferenceUtils.get(context, EVENT_RECORD_STORAGE, key, defaultValue);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return PreferenceUtils.get(context, EVENT_RECORD_STORAGE, key, defaultValue);
    }

    @Override
    public void setBool(Context context, String key, boolean value) {
        PreferenceUtils.put(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {
        PreferenceUtils.putAll(context, EVENT_RECORD_STORAGE, bundle);
    }

    @Override
    public void setInt(Context context, String key, int value) {
        PreferenceUtils.put(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public void setLong(Context context, String key, long value) {
        PreferenceUtils.put(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public void setString(Context context, String key, String value) {
        PreferenceUtils.put(context, EVENT_RECORD_STORAGE, key, value);
    }

    public boolean hasReportedEvent(Context context, String eventName) {
        // A missing key yields the empty default and so false; recordEvent writes "1", which makes
        // this true, and any other non-empty string stored under the same name also counts.
        return !TextUtils.isEmpty(getString(context, eventName, ""));
    }

    public void recordEvent(Context context, String eventName) {
        setString(context, eventName, "1");
    }

    public long getThroughTimeInPeroid(Context context) {
        long lastSaveTime = getLong(context, PREF_LAST_THROUGH_TIME, 0L);
        // A missing key gives 0 and a negative stored value is clamped to 0, so callers always get
        // a non-negative time; for example -5 reads as 0.
        return lastSaveTime >= 0 ? lastSaveTime : 0;
    }

    public void saveThroughTimeInPeriod(Context context, long currentTime) {
        setLong(context, PREF_LAST_THROUGH_TIME, currentTime);
    }

}
