/*
 * Builds the SDK configuration once per load into a single shared DataMap: first every public
 * static String field of the named class, by reflection, then every manifest meta-data entry as
 * text. load also keeps the application context, which the device and package getters use
 * afterwards. load and clear are synchronized with each other; the getters read the map and
 * context without locking.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * The SDK's configuration: the public static String fields of a config class (such as
 * config.SDKConfig) together with the app's manifest meta-data (the RiverSDK.* entries), in one
 * DataMap under their names.
 */
public class SdkConfigManager {
    private static final String TAG = "SdkConfigManager";
    private static final SdkConfigManager INSTANCE = new SdkConfigManager();
    private final DataMap configData = new DataMap();
    /**
     * Set only by load, as the application context; getDeviceId and getPackageName use it, so they
     * need load to have run first.
     */
    private Context context;

    public static SdkConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void load(Context context, String configClassName) {
        this.context = context.getApplicationContext();
        // Clearing first means a second load drops keys that neither source still has.
        configData.clear();
        try {
            for (Field field : Class.forName(configClassName).getFields()) {
                // getFields lists only public fields, and only static String ones are taken, read
                // with field.get(null); a field holding null is stored as null and later reads
                // back as the caller's default.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    configData.putStringData(field.getName(), (String) field.get(null));
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "load config " + configClassName + " failed: " + e);
        }
        try {
            ApplicationInfo info = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // Meta-data is loaded second, so a key found in both sources takes the
                    // manifest's value; non-text values become text, such as 10 becoming "10" and
                    // true becoming "true".
                    configData.putStringData(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "no meta-data: " + e);
        }
    }

    public synchronized void clear() {
        configData.clear();
    }

    public DataMap getConfigData() {
        return configData;
    }

    public String getLanguageCode() {
        // Comes from the device's default locale, not from the language chosen in LaunchTracker.
        return Locale.getDefault().getLanguage();
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String getDeviceId() {
        // A new DeviceUtils is built on every call, and its id is returned as text.
        return new DeviceUtils(context).getDeviceId().toString();
    }

    /**
     * The id the store servers know this device by; this build has no advertising id, so the
     * device id stands for it.
     */
    public String getGpid() {
        return getDeviceId();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * A login id set in the configuration (LOGIN_ID); "" when none is.
     */
    public String getLoginId() {
        return configData.getStringData("LOGIN_ID", "");
    }

    public String getToken() {
        return LaunchTracker.getInstance().getLoginToken();
    }
}
