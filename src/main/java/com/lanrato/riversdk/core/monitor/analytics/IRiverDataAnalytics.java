/*
 * TrackEventAction uses a platform in two steps: createDataProcessor formats the data, then
 * trackEvent sends the result. eventKey and callback may be null there.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import android.content.Context;

import com.lanrato.riversdk.ad.EventTrackCallback;
import com.lanrato.riversdk.core.monitor.dataprocess.DefaultDataProcessor;

import java.util.Map;

/**
 * One analytics platform: how it formats event data and where it sends it.
 */
public interface IRiverDataAnalytics {
    DefaultDataProcessor createDataProcessor(boolean needPublicParams);

    void trackEvent(Context context, String eventName, String eventKey, Map<String, Object> data,
                    EventTrackCallback callback);
}
