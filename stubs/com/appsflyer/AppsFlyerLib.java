// Stand-in for the AppsFlyer SDK (an ad-attribution service, not rebuilt): only the members the app
// calls. It keeps what it would deliver in memory, in order: the launch ("af_launch") and each
// in-app event with its values. The AppsFlyer id is made once per device and kept in preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Delivered launches and events: name with its values. */
    public static final List<Map.Entry<String, Map<String, Object>>> delivered =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, Object>>>());

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /**
     * Sends the launch; the first launch on a device is reported as such in the conversion data.
     */
    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        boolean first = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).commit();
        // The conversion data is always organic and reaches the listener before start returns,
        // whereas the SDK gets it from its servers and calls back later.
        delivered.add(new AbstractMap.SimpleEntry<String, Map<String, Object>>("af_launch", new HashMap<String, Object>()));
        if (conversionListener != null) {
            Map<String, Object> conversion = new HashMap<>();
            conversion.put("af_status", "Organic");
            conversion.put("is_first_launch", String.valueOf(first));
            conversionListener.onConversionDataSuccess(conversion);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        if (devKey == null || devKey.isEmpty()) {
            if (listener != null) {
                listener.onError(41, "No dev key");
            }
            return;
        }
        Map<String, Object> values = eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues);
        delivered.add(new AbstractMap.SimpleEntry<>(eventName, values));
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public void updateServerUninstallToken(Context context, String token) {
        // The token is only stored and nothing goes to delivered, whereas the SDK sends it to its
        // servers.
        uninstallToken = token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }
}
