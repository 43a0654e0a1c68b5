/*
 * Forwards custom events to TrackEventAction: each trackEvent overload builds one action from its
 * arguments plus the handler's shared context, analytics sink, listener list and public-data flag,
 * then calls track(). The JSON-string overloads parse the string into a map first, and the map
 * overloads pass the data through unchanged. needPublicData changes the flag for every later call
 * and returns the handler for chaining. The three-argument overloads set both eventName and
 * eventKey, the two-argument ones set only eventName, and only the callback overload attaches an
 * EventTrackCallback.
 */
package com.lanrato.riversdk.core.monitor.handler;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import com.lanrato.riversdk.ad.EventTrackCallback;
import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.core.monitor.TrackEventAction;
import com.lanrato.riversdk.core.monitor.analytics.IRiverDataAnalytics;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;

import java.util.List;
import java.util.Map;

/**
 * 自定义事件接口实现类
 */
public class CustomEventHandlerImpl implements ICustomEventHandler {
    
    private Context context;
    private IRiverDataAnalytics dataAnalytics;
    /**
     * Defaults to true, so public data is requested unless needPublicData(false) was called
     * earlier.
     */
    private boolean needPublicData = true;
    /**
     * Stored as given by the constructor and passed to every action built by this handler.
     */
    private List<ITrackEventListener> trackEventListeners;
    
    public CustomEventHandlerImpl(Context context, IRiverDataAnalytics dataAnalytics, List<ITrackEventListener> listeners) {
        this.context = context;
        this.dataAnalytics = dataAnalytics;
        this.trackEventListeners = listeners;
    }

    @Override
    public ICustomEventHandler needPublicData(boolean needed) {
        // Affects only events tracked after this call; actions already built keep the value they
        // were given.
        needPublicData = needed;
        return  this;
    }

    /**
     * eventType goes to the builder's eventName and eventName to its eventKey. Only exceptions of
     * type JsonSyntaxException are caught; they are printed and the event is dropped, while other exceptions reach
     * the caller.
     */
    @Override
    public void trackEvent(String eventType, String eventName, String dataJson) {
        try {
            // Parsing happens before the builder, so malformed JSON aborts the whole event and no
            // action is built or tracked.
            Map<String, Object> dataMap = JsonHelper.getInstance().fromJson(dataJson, Map.class);
            TrackEventAction.builder()
                            .eventName(eventType)
                            .eventKey(eventName)
                            .data(dataMap)
                            .needPublicData(needPublicData)
                            .dataAnalytics(dataAnalytics)
                            .trackListeners(trackEventListeners)
                            .build(context)
                            .track();
            
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEvent(String eventType, String eventName, Map<String, Object> data) {
        // Same mapping as the JSON overload but without parsing, so nothing is caught here and any
        // exception from the builder or track reaches the caller.
        TrackEventAction.builder()
                        .eventName(eventType)
                        .eventKey(eventName)
                        .data(data)
                        .needPublicData(needPublicData)
                        .dataAnalytics(dataAnalytics)
                        .trackListeners(trackEventListeners)
                        .build(context)
                        .track();
    }

    /**
     * No eventKey is set on this path. Only JsonSyntaxException exceptions are caught, as above.
     */
    @Override
    public void trackEvent(String eventName, String dataJson) {
        try {
            Map<String, Object> dataMap = JsonHelper.getInstance().fromJson(dataJson,Map.class);
            TrackEventAction.builder()
                            .eventName(eventName)
                            .data(dataMap)
                            .needPublicData(needPublicData)
                            .dataAnalytics(dataAnalytics)
                            .trackListeners(trackEventListeners)
                            .build(context)
                            .track();
            
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> data) {
        TrackEventAction.builder()
                .eventName(eventName)
                .data(data)
                .needPublicData(needPublicData)
                .dataAnalytics(dataAnalytics)
                .trackListeners(trackEventListeners)
                .build(context)
                .track();
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> data, EventTrackCallback callback) {
        // The callback is the only difference from the two-argument map overload and is set before
        // build.
        TrackEventAction.builder()
                        .eventName(eventName)
                        .data(data)
                        .needPublicData(needPublicData)
                        .dataAnalytics(dataAnalytics)
                        .trackListeners(trackEventListeners)
                        .callback(callback)
                        .build(context)
                        .track();
    }
}
