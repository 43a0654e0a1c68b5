/*
 * This is the handler that RiverDataMonitor.withAnalytics returns. needPublicData returns a
 * handler, so it can be chained before a trackEvent call. The overloads take the data as a map or
 * as JSON text, with an optional type and an optional callback.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.ad.EventTrackCallback;

import java.util.Map;

/**
 * Tracks custom events on one analytics platform.
 */
public interface ICustomEventHandler {
    ICustomEventHandler needPublicData(boolean needed);

    void trackEvent(String eventType, String eventName, String dataJson);

    void trackEvent(String eventType, String eventName, Map<String, Object> data);

    void trackEvent(String eventName, String dataJson);

    void trackEvent(String eventName, Map<String, Object> data);

    void trackEvent(String eventName, Map<String, Object> data, EventTrackCallback callback);
}
