/*
 * A no-op ICustomEventHandler: every trackEvent overload drops its arguments and needPublicData
 * ignores the flag, so callers can use it like a real handler while nothing is tracked.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.ad.EventTrackCallback;

import java.util.Map;

/**
 * 空的公有统计事件类, 不触发任何逻辑
 */

public class EmptyCustomEventHandler implements ICustomEventHandler {

    @Override
    public ICustomEventHandler needPublicData(boolean needed) {
        // Returns itself so chained calls such as needPublicData(false).trackEvent(...) still run,
        // as no-ops.
        return this;
    }

    @Override
    public void trackEvent(String eventType, String eventName, String dataJson) {
        //empty
    }

    @Override
    public void trackEvent(String eventType, String eventName, Map<String, Object> data) {
        //empty
    }

    @Override
    public void trackEvent(String eventName, String dataJson) {
        //empty
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> data) {
        //empty
    }

    /**
     * The callback is never invoked here, so a caller waiting on it gets no result.
     */
    @Override
    public void trackEvent(String eventType, Map<String, Object> data, EventTrackCallback callback) {
        //empty
    }
}
