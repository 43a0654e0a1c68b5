package com.lanrato.riversdk.core.monitor;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's data monitor as far as the SDK's start and its network use need it: it records the
 * game version, the pages it ignores, game events and request timings in the log.
 */
public class RiverDataMonitor {
    public static final String TAG = "RiverDataMonitor";
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();
    private final Set<String> ignoredPages = new HashSet<>();
    private Context context;
    private String gameVersion = "";

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addIgoreUIShowList(Set<String> classNames) {
        ignoredPages.addAll(classNames);
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void trackGameEvent(String eventName, String eventKey, String eventValue) {
        LogHelper.i(TAG, "game event", eventName, eventKey, eventValue, "version=" + gameVersion);
    }

    public void trackNetWorkLoadTime(Map<String, Object> timings) {
        LogHelper.d(TAG, "network timing", timings);
    }
}
