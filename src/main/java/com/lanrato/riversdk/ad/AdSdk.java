/*
 * Contract that each ad SDK implements. It covers init with an AdConfig and the three lifecycle
 * hooks forwarded from the host activity. It also has calls for getUniqueId, shared public data,
 * the uninstall token and event tracking, whose outcome comes back through EventTrackCallback.
 */
package com.lanrato.riversdk.ad;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * One ad-attribution SDK behind AdPlatformManager.
 */
public interface AdSdk {
    void init(Context context, AdConfig config);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    String getUniqueId(Context context);

    void addPublicData(String key, String value);

    void updateServerUninstallToken(Context context, String token);

    void trackEvent(String eventKey, Map<String, Object> eventData, EventTrackCallback callback);
}
