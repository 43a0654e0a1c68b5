/*
 * TrackEventAction calls this after each send with the event name and the processed data.
 */
package com.lanrato.riversdk.core.monitor.listener;

import java.util.Map;

/**
 * Told of each event after it has been processed and handed to its platform.
 */
public interface ITrackEventListener {
    void onTrackEvent(String eventName, Map<String, Object> data);
}
