/*
 * Process-wide loader. initPluginSystem first releases every PluginSet and reads the whole config
 * asset. It then publishes the sub and channel app ids, the developer info and the toast mode, and
 * builds and registers each plugin in list order before signalling loadEnd. setDebug must run
 * before it, because the debug flag picks which plugin list is read. A config error stops loading
 * at that point, keeps the plugins already registered and still signals loadEnd.
 */
package com.peltetra.framework.java;

import android.content.Context;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import payment.stats.LogFactory;

/**
 * Loads the plugin set named by the debug flag ("debug" or "production") from the asset
 * rsdk_plugins.json. Each plugin is built by class name with its (Context) constructor and
 * registered under its configured id and type; then loadEnd is called.
 */
public class RSDK {
    private static final String CONFIG_ASSET = "rsdk_plugins.json";
    private static final String PLUGIN_PACKAGE = "com.peltetra.framework.";
    private static final RSDK sInstance = new RSDK();
    /**
     * Both ids are "" until a config is read. A config without the key also leaves "", through
     * optString.
     */
    private static String sSubAppId = "";
    private static String sChannelAppId = "";

    /**
     * Indexed by plugin type: 0 user, 1 IAP, 2 share, 3 social, 4 analytics, 5 push.
     */
    private final PluginSet[] mPluginSets = {RSDKUser.getInstance(), RSDKIAP.getInstance(),
            RSDKShare.getInstance(), RSDKSocial.getInstance(), RSDKAnalytics.getInstance(), RSDKPush.getInstance()};

    public static RSDK getInstance() {
        return sInstance;
    }

    public void setDebug(boolean debug) {
        Wrapper.setDebugMode(debug);
    }

    public static String getSubAppId() {
        return sSubAppId;
    }

    public static String getChannelAppId() {
        return sChannelAppId;
    }

    public void initPluginSystem(Context context, String appKey, String appSecret, String privateKey, String extra) {
        // Releasing first makes a repeated init start from an empty registry instead of stacking
        // plugins on top of the old ones.
        release();
        PluginWrapper.init(context);
        try {
            JSONObject config = new JSONObject(readAsset(context, CONFIG_ASSET));
            sSubAppId = config.optString("sub_app_id");
            sChannelAppId = config.optString("channel_app_id");
            Hashtable<String, String> developerInfo = new Hashtable<String, String>();
            JSONObject info = config.getJSONObject("developer_info");
            // Every developer_info entry is copied into a fresh table, which then replaces the
            // previous one as a whole.
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                developerInfo.put(key, info.getString(key));
            }
            Wrapper.setDeveloperInfo(developerInfo);
            // Example: after setDebug(true) the plugins come from config.debug.plugins; otherwise
            // they come from config.production.plugins.
            JSONObject pluginSet = config.getJSONObject(Wrapper.isDebugMode() ? "debug" : "production");
            Wrapper.setToastMode(pluginSet.optBoolean("toast_mode"));
            JSONArray plugins = pluginSet.getJSONArray("plugins");
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject plugin = plugins.getJSONObject(i);
                // class, id, name and type are all required. A missing one throws and ends the
                // loop, leaving the earlier plugins loaded.
                loadPlugin(context, plugin.getString("class"), plugin.getString("id"), plugin.getString("name"), plugin.getInt("type"));
            }
        } catch (Exception e) {
            LogFactory.getLogger("PLUGIN").error("cannot read " + CONFIG_ASSET, e);
        }
        // Reached after both success and a logged failure. Nothing is called when no callback is
        // set.
        if (PluginWrapper.loadPluginCallback != null) {
            PluginWrapper.loadPluginCallback.loadEnd();
        }
    }

    /**
     * A plugin whose class is missing or fails to build is left out and logged.
     */
    private void loadPlugin(Context context, String className, String pluginId, String pluginName, int type) {
        // The plugin is announced before it is built and withdrawn if building fails, so a failed
        // class leaves no entry behind.
        PluginWrapper.addSupportPlugin(className, pluginId, pluginName, type);
        try {
            // Example: class "SomePlugin" loads com.peltetra.framework.SomePlugin, which needs a
            // public constructor taking exactly a Context.
            Object plugin = Class.forName(PLUGIN_PACKAGE + className).getConstructor(Context.class).newInstance(context);
            mPluginSets[type].add(pluginId, plugin);
        } catch (Throwable e) {
            PluginWrapper.removeSupportPlugin(className);
            LogFactory.getLogger("PLUGIN").error("cannot load " + className, e);
        }
    }

    private static String readAsset(Context context, String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1, so the whole asset sits in memory before it is decoded
            // as UTF-8.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed in finally, so a failed read still releases the stream.
            in.close();
        }
    }

    /**
     * Clears every type's plugins and waiting listeners, then calls PluginWrapper.release.
     */
    public void release() {
        for (PluginSet pluginSet : mPluginSets) {
            pluginSet.release();
        }
        PluginWrapper.release();
    }
}
