/*
 * Fills a caller's event map in place with shared params. addUserParams copies the login and role
 * fields from LaunchTracker. addPublicParams adds the AdPlugin apps value, the device's id, model
 * and brand, and the monitor's game version.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.tracking.AdPlugin;
import com.lanrato.riversdk.core.tracking.DataKeys;

import java.util.Map;

/**
 * The parameters added to tracked events: the logged-in user and role, and the device and game.
 */
public class TrackEventUtil {

    public static void addUserParams(Map<String, Object> params) {
        LaunchTracker tracker = LaunchTracker.getInstance();
        // put overwrites any key of the same name already in the event data.
        params.put("userId", tracker.getLoginAccount());
        params.put("serverId", tracker.getServerId());
        params.put("roleId", tracker.getRoleId());
        params.put("roleName", tracker.getRoleName());
        params.put("roleLevel", tracker.getRoleLevel());
    }

    public static void addPublicParams(Map<String, Object> params) {
        // Reads the monitor's context, so RiverDataMonitor.init must have run before any event
        // asks for public params.
        Context context = RiverDataMonitor.getInstance().getContext();
        params.put(DataKeys.APPS, AdPlugin.getInstance().getApps());
        params.put(DataKeys.ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put(DataKeys.DEVICE_MODEL, Build.MODEL);
        params.put(DataKeys.DEVICE_TYPE, "android");
        params.put(DataKeys.BRAND, Build.BRAND);
        // Stays an empty string until setGameVersion is called.
        params.put("gameVersion", RiverDataMonitor.getInstance().getGameVersion());
    }
}
