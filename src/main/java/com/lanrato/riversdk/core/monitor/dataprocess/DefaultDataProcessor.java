/*
 * The base data processor: it copies the event data and adds the public params when asked. The
 * platform processors extend it.
 */
package com.lanrato.riversdk.core.monitor.dataprocess;

import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the event data on as it is, with the public params added when they are wanted.
 */
public class DefaultDataProcessor {
    protected boolean needPublicParams;

    public DefaultDataProcessor(boolean needPublicParams) {
        this.needPublicParams = needPublicParams;
    }

    /**
     * Drops the event name and falls back to the two-argument form. Subclasses may override it to
     * use the name.
     */
    public Map<String, Object> process(String eventType, String eventName, Map<String, Object> eventValue) {
        return process(eventType, eventValue);
    }

    public Map<String, Object> process(String eventType, Map<String, Object> eventData) {
        // Null data gives an empty map. Only the copy is filled, so the caller's map is never
        // changed.
        Map<String, Object> resultMap = eventData == null ? new HashMap<String, Object>() : new HashMap<>(eventData);
        if (needPublicParams) {
            TrackEventUtil.addPublicParams(resultMap);
        }
        return resultMap;
    }
}
