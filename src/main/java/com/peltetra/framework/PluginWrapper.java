/*
 * init stores the context and a main-looper Handler. Plugins are then recorded with
 * addSupportPlugin and found by class name or by type. Each lifecycle forwarding method walks a
 * snapshot of the registered callbacks. Main-thread work goes through runOnMainThread, which runs
 * the task inline when already on the main thread, or through postOnMainThread, which always
 * queues and creates the Handler itself if init has not run.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.peltetra.framework.controller.info.ProductInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Static hub of the plugin system: the loading Activity, the table of loaded plugins (simple
 * class name to id, name and type), main-thread helpers and the lifecycle fan-out to every
 * registered IActivityCallback. Types: 0 user, 1 IAP, 2 share, 3 social, 4 analytics, 5 push.
 */
public class PluginWrapper {
    public static LoadPluginCallback loadPluginCallback;
    /**
     * Product of the pay in progress, kept for the completed_pay event sent on IAP code 0.
     */
    public static ProductInfo payAnalyticsInfo;

    private static Context sContext;
    /**
     * Created by init, or lazily by postOnMainThread if init has not run yet.
     */
    private static Handler sMainHandler;
    /**
     * Simple class name to {id, name, type}, in load order.
     */
    private static final LinkedHashMap<String, String[]> sSupportPlugins = new LinkedHashMap<String, String[]>();
    /**
     * Kept in registration order. A callback added twice is called twice, and release is the only
     * way to remove one.
     */
    private static final ArrayList<IActivityCallback> sActivityCallbacks = new ArrayList<IActivityCallback>();

    public static void init(Context context) {
        sContext = context;
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static void addSupportPlugin(String className, String id, String name, int type) {
        // The type is stored as its decimal string. An existing entry for the same class is
        // replaced but keeps its original position in the LinkedHashMap.
        sSupportPlugins.put(className, new String[]{id, name, String.valueOf(type)});
    }

    public static void removeSupportPlugin(String className) {
        sSupportPlugins.remove(className);
    }

    /**
     * Returns null for a class that was never added or has since been removed.
     */
    public static String getSuportPluginId(String className) {
        String[] plugin = sSupportPlugins.get(className);
        return plugin == null ? null : plugin[0];
    }

    public static String getSuportPluginname(String className) {
        String[] plugin = sSupportPlugins.get(className);
        return plugin == null ? null : plugin[1];
    }

    /**
     * A new list on each call, so callers may reorder it.
     */
    public static ArrayList<String> getPluginIdList(int type) {
        ArrayList<String> ids = new ArrayList<String>();
        for (String[] plugin : sSupportPlugins.values()) {
            // The type is compared as text; for example, type 1 matches entries stored as "1",
            // which gives the IAP plugin ids in load order.
            if (plugin[2].equals(String.valueOf(type))) {
                ids.add(plugin[0]);
            }
        }
        return ids;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the current thread is the main thread. Running inline
        // keeps the task in order with the caller's following code, which posting would not.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postOnMainThread(runnable);
        }
    }

    public static void postOnMainThread(Runnable runnable) {
        // Lets posting work even before init has run.
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallbacks.add(callback);
    }

    /**
     * Forgets every plugin and callback; RSDK.release calls this.
     */
    public static void release() {
        // The stored context, the handler, payAnalyticsInfo and loadPluginCallback are all kept.
        sSupportPlugins.clear();
        sActivityCallbacks.clear();
    }

    private static ArrayList<IActivityCallback> callbacks() {
        // Iterating a copy lets a callback register more callbacks during the fan-out without a
        // ConcurrentModificationException; callbacks added that way are first called on the next
        // event.
        return new ArrayList<IActivityCallback>(sActivityCallbacks);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : callbacks()) callback.onWindowFocusChanged(hasFocus);
    }

    public static void onRestart() {
        for (IActivityCallback callback : callbacks()) callback.onRestart();
    }

    public static void onStart() {
        for (IActivityCallback callback : callbacks()) callback.onStart();
    }

    public static void onDestroy() {
        for (IActivityCallback callback : callbacks()) callback.onDestroy();
    }

    public static void onStop() {
        for (IActivityCallback callback : callbacks()) callback.onStop();
    }

    public static void onResume() {
        for (IActivityCallback callback : callbacks()) callback.onResume();
    }

    public static void onPause() {
        for (IActivityCallback callback : callbacks()) callback.onPause();
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : callbacks()) callback.onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : callbacks()) callback.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : callbacks()) callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
