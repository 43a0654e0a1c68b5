/*
 * Connects Adjust to the SDK's ad-tracking layer. createAdSdk returns an AdjustSdk that forwards
 * lifecycle, id, session data, push token and events to the static Adjust API. createAdConfig
 * pairs the key with a conversion listener whose methods are empty. init hands the key to
 * Adjust.onCreate in the production environment.
 */
package com.lanrato.riversdk.core.tracking;

import android.app.Activity;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.lanrato.riversdk.ad.AdConfig;
import com.lanrato.riversdk.ad.AdConversionListener;
import com.lanrato.riversdk.ad.AdSdk;
import com.lanrato.riversdk.ad.EventTrackCallback;

import java.util.Map;

/**
 * Creates the Adjust SDK and its config. Events go out under their Adjust token with the data as
 * callback parameters; Adjust reports no per-event result, so the callback is not called.
 */
public class AdjustProvider implements AdPlatformProvider {

    @Override
    public AdSdk createAdSdk() {
        return new AdjustSdk();
    }

    @Override
    public AdConfig createAdConfig(String apiKey, boolean enabled) {
        // All four listener methods are empty, so Adjust attribution results go nowhere.
        return new AdConfig(apiKey, enabled, new AdConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMsg) {
            }

            @Override
            public void onConversionDataFail(String errorMsg) {
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
            }
        });
    }

    static class AdjustSdk implements AdSdk {

        @Override
        public void init(Context context, AdConfig config) {
            // The environment is always production; the enabled flag in config is not read here.
            Adjust.onCreate(new AdjustConfig(context, config.getApiKey(), AdjustConfig.ENVIRONMENT_PRODUCTION));
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
            // Resume and pause go to Adjust so it can track sessions; onCreate does nothing.
            Adjust.onResume();
        }

        @Override
        public void onPause(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public String getUniqueId(Context context) {
            // The context argument is not used; Adjust's own adid is returned.
            return Adjust.getAdid();
        }

        @Override
        public void addPublicData(String key, String value) {
            // Added as a session callback parameter, which Adjust attaches to its later requests.
            Adjust.addSessionCallbackParameter(key, value);
        }

        @Override
        public void updateServerUninstallToken(Context context, String token) {
            Adjust.setPushToken(token, context);
        }

        @Override
        public void trackEvent(String eventKey, Map<String, Object> eventData, EventTrackCallback callback) {
            AdjustEvent event = new AdjustEvent(eventKey);
            if (eventData != null) {
                for (Map.Entry<String, Object> entry : eventData.entrySet()) {
                    // Every value becomes a string, for example 9.99 becomes "9.99" and null
                    // becomes "null".
                    event.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            Adjust.trackEvent(event);
        }
    }
}
