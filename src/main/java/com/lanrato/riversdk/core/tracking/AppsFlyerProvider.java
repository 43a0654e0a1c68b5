/*
 * Connects AppsFlyer to the SDK's ad-tracking layer. createAdConfig supplies a listener that only
 * logs attribution results. AppsFlyerSdk.init registers a forwarder that hands each AppsFlyer
 * conversion callback to that listener, then starts the library. init stores the application
 * context that trackEvent and the getUniqueId fallback use, so it has to run before them. Event
 * outcomes come back through AppsFlyer's request listener and become string maps for
 * EventTrackCallback.
 */
package com.lanrato.riversdk.core.tracking;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lanrato.riversdk.ad.AdConfig;
import com.lanrato.riversdk.ad.AdConversionListener;
import com.lanrato.riversdk.ad.AdSdk;
import com.lanrato.riversdk.ad.EventTrackCallback;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the AppsFlyer SDK and its config; its attribution data is only logged here.
 */
public class AppsFlyerProvider implements AdPlatformProvider {
    private static final String TAG = "AppsFlyerProvider";

    @Override
    public AdSdk createAdSdk() {
        return new AppsFlyerSdk();
    }

    @Override
    public AdConfig createAdConfig(String apiKey, boolean enabled) {
        return new AdConfig(apiKey, enabled, new AdConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                LogHelper.d(TAG, "onAppOpenAttribution " + conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMsg) {
                LogHelper.d(TAG, "onAttributionFailure " + errorMsg);
            }

            @Override
            public void onConversionDataFail(String errorMsg) {
                LogHelper.d(TAG, "onConversionDataFail " + errorMsg);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                LogHelper.d(TAG, "onConversionDataSuccess " + data);
            }
        });
    }

    static class AppsFlyerSdk implements AdSdk {
        /**
         * Application context saved by init; it is null until init runs and is used by trackEvent
         * and as getUniqueId's fallback.
         */
        private Context appContext;

        /**
         * Starts AppsFlyer, which sends the launch; it follows the activity lifecycle by itself.
         */
        @Override
        public void init(Context context, final AdConfig config) {
            // Keeps the application context rather than an Activity, so the field cannot outlive
            // an Activity.
            appContext = context.getApplicationContext();
            // The forwarder reads config.getConversionListener() on every callback and passes each
            // result to it unchanged.
            AppsFlyerLib.getInstance().init(config.getApiKey(), new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    config.getConversionListener().onConversionDataSuccess(conversionData);
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    config.getConversionListener().onConversionDataFail(errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    config.getConversionListener().onAppOpenAttribution(attributionData);
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    config.getConversionListener().onAttributionFailure(errorMessage);
                }
            }, appContext);
            // start comes after init, so the forwarding listener is already registered when the
            // library starts.
            AppsFlyerLib.getInstance().start(appContext);
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public String getUniqueId(Context context) {
            // Falls back to the stored context when the caller passes null, so getUniqueId(null)
            // works once init has run.
            return AppsFlyerLib.getInstance().getAppsFlyerUID(context != null ? context : appContext);
        }

        /**
         * AdPlatformManager gives public data to Adjust only.
         */
        @Override
        public void addPublicData(String key, String value) {
        }

        @Override
        public void updateServerUninstallToken(Context context, String token) {
            // The token goes straight to AppsFlyer with the caller's context.
            AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
        }

        @Override
        public void trackEvent(String eventKey, final Map<String, Object> eventData, final EventTrackCallback callback) {
            // Event data goes to AppsFlyer unchanged, and the listener reports whether the request
            // succeeded.
            AppsFlyerLib.getInstance().logEvent(appContext, eventKey, eventData, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    // The callback is optional; a null one means the outcome is not reported.
                    if (callback != null) {
                        Map<String, String> values = new HashMap<>();
                        if (eventData != null) {
                            for (Map.Entry<String, Object> entry : eventData.entrySet()) {
                                // On success the callback gets the sent data as strings, for
                                // example {"price": 9.99} becomes {"price": "9.99"}.
                                values.put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                        callback.onEventTrackSuccess(values);
                    }
                }

                @Override
                public void onError(int code, String description) {
                    if (callback != null) {
                        Map<String, String> values = new HashMap<>();
                        // On error there is a single "msg" entry; code 500 with "timeout" gives
                        // "500 timeout".
                        values.put("msg", code + " " + description);
                        callback.onEventTrackFailure(values);
                    }
                }
            });
        }
    }
}
