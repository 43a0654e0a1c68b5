/*
 * Holds the app's SDK settings for one application. getInstance keeps a single instance per
 * application context and calls prepare, which parses the bundled JSON asset once into values.
 * Every getter then reads that object with JSONObject's opt methods, so an absent key gives null
 * text, false or an empty list rather than an exception. Only the host comes from the manifest
 * meta-data, and it is read again on each call. The static subAppId overrides the configured app
 * id for every instance.
 */
package com.cyroza.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyroza.platform2.PlatformConfig;
import com.cyroza.tracker.TrackerConfig;
import com.cyroza.utils.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK configuration, read from the asset cyroza.json shipped with the app. The analytics host
 * (host[:port]; requests go to https://host/bi-agent) is the manifest meta-data CYROZA_HOST.
 */
public class InitConfig {
    public static final String CONFIG_FILE = "cyroza.json";

    /**
     * Set from the game's login or registration; when set it replaces the configured app id.
     */
    public static String subAppId;

    /**
     * Replaced only inside the synchronized getInstance, so callers on different threads see one
     * instance per application.
     */
    private static InitConfig instance;

    private final Context context;
    private JSONObject values;

    private InitConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One config per application: a context of another application starts a new one.
     */
    public static synchronized InitConfig getInstance(Context context) {
        // Application contexts are compared by identity, so an activity and its application share
        // one config.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new InitConfig(context);
        }
        // Runs on every call but returns at once after the first read, because values is then
        // non-null.
        instance.prepare();
        return instance;
    }

    /**
     * Reads the config file once; a missing or broken file leaves every value at its default.
     */
    public synchronized void prepare() {
        // A failed read also counts as done: values was set to an empty object before the read, so
        // a broken file is never retried and getters never see null.
        if (values != null) {
            return;
        }
        values = new JSONObject();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The file's top level must be a JSON object; an array or bad text throws
            // JSONException, which is caught below, and values stays empty.
            values = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Logger.error("InitConfig", "Cannot read " + CONFIG_FILE + ": " + e);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getValue(String key) {
        // Non-string values come back as their text; for example, a number 5 gives "5".
        return values.optString(key, null);
    }

    public String getAppId() {
        // Checked on every call, so setting subAppId later takes effect at once; an empty subAppId
        // counts as unset.
        return subAppId != null && !subAppId.isEmpty() ? subAppId : getValue("app_id");
    }

    public String getAppKey() {
        return getValue("app_key");
    }

    public String getChannel() {
        return getValue("channel");
    }

    public String getHost() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data for the application.
            return metaData == null ? null : metaData.getString("CYROZA_HOST");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getHostOverride() {
        return getValue("host_override");
    }

    /**
     * Null when no language is configured.
     */
    public Locale getLanguage() {
        String language = getValue("language");
        // Only the language part is set; for example, "zh" gives a locale with no country.
        return language == null || language.isEmpty() ? null : new Locale(language);
    }

    public boolean isDebugMode() {
        // Absent keys give false; org.json also accepts the strings "true" and "false" here.
        return values.optBoolean("debug");
    }

    public boolean isAutoOpen() {
        return values.optBoolean("auto_open");
    }

    public boolean isPermissionCheckEnabled() {
        return values.optBoolean("permission_check");
    }

    public boolean isPermissionCheckSkipped() {
        return values.optBoolean("skip_permission_check");
    }

    public boolean isMiitEnabled() {
        return values.optBoolean("miit");
    }

    public boolean isPhoneAllowed() {
        return values.optBoolean("phone_allowed");
    }

    public boolean isLoginSwitchOn() {
        return values.optBoolean("login_switch");
    }

    /**
     * The referrer lives only in the CyroZaReferrer preferences, which PTController reads and
     * clears; the config keeps no copy of it to reset.
     */
    public void resetReferrer() {
    }

    public List<PlatformConfig> getPlatforms() {
        List<PlatformConfig> list = new ArrayList<>();
        JSONArray array = values.optJSONArray("platforms");
        // The null test sits in the loop condition, so a missing "platforms" key yields an empty
        // list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(new PlatformConfig(item.optString("name"), params(item)));
        }
        return list;
    }

    public List<TrackerConfig> getTrackers() {
        List<TrackerConfig> list = new ArrayList<>();
        JSONArray array = values.optJSONArray("trackers");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(new TrackerConfig(item.optString("name"), params(item)));
        }
        return list;
    }

    /**
     * Every param value is flattened to text, and a nested object keeps its JSON text. A missing
     * "params" key gives an empty map.
     */
    private static Map<String, String> params(JSONObject item) {
        Map<String, String> map = new HashMap<>();
        JSONObject params = item.optJSONObject("params");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, params.optString(key));
            }
        }
        return map;
    }
}
