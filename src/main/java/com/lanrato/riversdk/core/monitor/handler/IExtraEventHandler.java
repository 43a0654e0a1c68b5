/*
 * Declares a single trackEvent contract that takes an event key, a data map and an
 * EventTrackCallback.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.ad.EventTrackCallback;

import java.util.Map;

public interface IExtraEventHandler {
    void trackEvent(String eventKey, Map<String, Object> data, EventTrackCallback callback);
}
