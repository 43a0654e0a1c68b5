/*
 * Carries one event from the caller to a platform. Builder gathers the name, an optional key, the
 * data, the platform, the listeners and the callback, and build binds a context. track then runs
 * fixed steps: the platform's createDataProcessor formats the data, the same platform's trackEvent
 * sends the result, EventDao records the name, and each listener sees the processed map with
 * public params included. The action keeps the Builder itself, so changing the Builder after build
 * changes what track sends.
 */
package com.lanrato.riversdk.core.monitor;

import android.content.Context;

import com.lanrato.riversdk.ad.EventTrackCallback;
import com.lanrato.riversdk.core.monitor.analytics.IRiverDataAnalytics;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.lanrato.riversdk.core.monitor.dataprocess.DefaultDataProcessor;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One event on its way to a platform: its data is formatted by the platform's processor, sent,
 * recorded as reported, and shown to the track listeners.
 */
public class TrackEventAction {
    private final Context context;
    private final Builder builder;

    private TrackEventAction(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void track() {
        // A new processor is made for every send, adding public params or not as the builder says.
        DefaultDataProcessor processor = builder.dataAnalytics.createDataProcessor(builder.needPublicData);
        // A copy, since the processors add public params to the map they are given.
        Map<String, Object> data = builder.data == null ? new HashMap<String, Object>() : new HashMap<>(builder.data);
        // With no event key the two-argument process runs. With a key the three-argument one runs,
        // which lets a platform's processor use the key.
        Map<String, Object> processed = builder.eventKey == null
                ? processor.process(builder.eventName, data)
                : processor.process(builder.eventName, builder.eventKey, data);
        builder.dataAnalytics.trackEvent(context, builder.eventName, builder.eventKey, processed, builder.callback);
        // The event is recorded right after the hand-off, whatever the callback reports later.
        EventDao.getInstance().recordEvent(context, builder.eventName);
        // When no listener list was set, no listener is told.
        if (builder.trackListeners != null) {
            for (ITrackEventListener listener : builder.trackListeners) {
                listener.onTrackEvent(builder.eventName, processed);
            }
        }
    }

    public static class Builder {
        private String eventName;
        private String eventKey;
        private Map<String, Object> data;
        /**
         * Public params are added unless a caller turns them off.
         */
        private boolean needPublicData = true;
        private IRiverDataAnalytics dataAnalytics;
        private List<ITrackEventListener> trackListeners;
        private EventTrackCallback callback;

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder eventKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        public Builder data(Map<String, Object> data) {
            this.data = data;
            return this;
        }

        public Builder needPublicData(boolean needPublicData) {
            this.needPublicData = needPublicData;
            return this;
        }

        public Builder dataAnalytics(IRiverDataAnalytics dataAnalytics) {
            this.dataAnalytics = dataAnalytics;
            return this;
        }

        public Builder trackListeners(List<ITrackEventListener> trackListeners) {
            this.trackListeners = trackListeners;
            return this;
        }

        public Builder callback(EventTrackCallback callback) {
            this.callback = callback;
            return this;
        }

        public TrackEventAction build(Context context) {
            return new TrackEventAction(context, this);
        }
    }
}
