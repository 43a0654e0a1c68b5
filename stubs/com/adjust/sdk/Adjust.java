// Stand-in for the Adjust SDK (an ad-attribution service, not rebuilt): only the members the app
// calls. It keeps what it would deliver in memory, in order: a "session" on the first resume after
// onCreate, and each event under its token with its callback parameters. The adid is made once per
// device and kept in preferences.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    /** Delivered sessions and events: "session" or the event token, with the parameters. */
    public static final List<Map.Entry<String, Map<String, String>>> delivered =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

    private static AdjustConfig config;
    private static String adid;
    private static boolean sessionSent;
    private static String pushToken;
    private static final Map<String, String> sessionParameters = new HashMap<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        SharedPreferences prefs = adjustConfig.context.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE);
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).commit();
        }
        sessionSent = false;
    }

    public static void onResume() {
        // A session is recorded only on the first resume after onCreate, whereas the SDK also
        // starts a new session after a long enough time in the background.
        if (config != null && !sessionSent) {
            sessionSent = true;
            delivered.add(new AbstractMap.SimpleEntry<String, Map<String, String>>("session", new HashMap<>(sessionParameters)));
        }
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null || event.eventToken == null || event.eventToken.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>(sessionParameters);
        params.putAll(event.callbackParameters);
        delivered.add(new AbstractMap.SimpleEntry<>(event.eventToken, params));
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static void setPushToken(String token, Context context) {
        // The token is only stored and nothing is added to delivered, whereas the SDK reports the
        // push token to its servers.
        pushToken = token;
    }

    /**
     * Null until onCreate has run, as with the real SDK before its first session.
     */
    public static String getAdid() {
        return adid;
    }
}
