/*
 * Each constant pairs a data processor with a send path, so a caller picks a platform just by
 * naming the constant. AppsFlyer goes through AdPlatformManager and is the only path that passes
 * the callback on. Adjust goes through AdjustEventManager with a token lookup. Firebase builds a
 * Bundle and logs it through the context. The event key matters only to Adjust, and the context
 * only to Firebase.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.ad.EventTrackCallback;
import com.lanrato.riversdk.core.monitor.dataprocess.AdjustDataProcessor;
import com.lanrato.riversdk.core.monitor.dataprocess.AppsFlyerDataProcessor;
import com.lanrato.riversdk.core.monitor.dataprocess.DefaultDataProcessor;
import com.lanrato.riversdk.core.tracking.AdPlatformManager;
import com.lanrato.riversdk.core.tracking.AdjustEventManager;
import com.lanrato.riversdk.core.tracking.AppsFlyerProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * The analytics platforms the monitor sends events to.
 */
public enum AnalyticsProvider implements IRiverDataAnalytics {
    APPSFLYER {
        @Override
        public DefaultDataProcessor createDataProcessor(boolean needPublicParams) {
            return new AppsFlyerDataProcessor(needPublicParams);
        }

        @Override
        public void trackEvent(Context context, String eventName, String eventKey, Map<String, Object> data,
                               EventTrackCallback callback) {
            // The event key and the context are not used on this path.
            AdPlatformManager.getInstance().trackEvent(AppsFlyerProvider.class, eventName, data, callback);
        }
    },
    /**
     * The Adjust token is looked up by the event key (the event name when there is none).
     */
    ADJUST {
        @Override
        public DefaultDataProcessor createDataProcessor(boolean needPublicParams) {
            return new AdjustDataProcessor(needPublicParams);
        }

        @Override
        public void trackEvent(Context context, String eventName, String eventKey, Map<String, Object> data,
                               EventTrackCallback callback) {
            // The callback is not passed on, so an Adjust send never reports through it. For
            // example, key "af_level" is used for the lookup, and with a null key the event name
            // is used instead.
            AdjustEventManager.getInstance().trackGameEvent(eventName, eventKey != null ? eventKey : eventName, data);
        }
    },
    /**
     * Each value goes into the event's bundle as its text.
     */
    FIREBASE {
        @Override
        public DefaultDataProcessor createDataProcessor(boolean needPublicParams) {
            return new DefaultDataProcessor(needPublicParams);
        }

        @Override
        public void trackEvent(Context context, String eventName, String eventKey, Map<String, Object> data,
                               EventTrackCallback callback) {
            Bundle params = new Bundle();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                // String.valueOf writes the number 12 as "12" and a null value as "null", so every
                // param arrives as a string.
                params.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        }
    }
}
