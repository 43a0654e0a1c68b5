/*
 * Creates trackers from configuration when initialization progress arrives, and forwards each
 * report to all of them in creation order.
 */
package com.cyroza.tracker;

import com.cyroza.platform.InitConfig;
import com.cyroza.listener.EventHub;
import com.cyroza.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackerManager implements EventHub {
    private List<Tracker> trackers = new ArrayList<Tracker>();


    @Override
    public void onProgress(InitConfig config) {
        for (TrackerConfig cfg : config.getTrackers()) {
            createTracker(cfg);
        }
    }

    public void createTracker(TrackerConfig config) {
        Tracker ret = null;
        try {
            // The name "Foo" loads com.cyroza.engine.track.FooTracker, which must declare a
            // constructor taking a Map.
            Class clazz = Class.forName("com.cyroza.engine.track." + config.getName() + "Tracker");
            Constructor ctor = clazz.getDeclaredConstructor(Map.class);
            ret = (Tracker) ctor.newInstance(config.getParams());
            trackers.add(ret);
        } catch (Exception e) {
            // The failure is logged and rethrown, so the remaining configs in onProgress are not
            // processed.
            Logger.logException(e);
            throw new RuntimeException("Cannot init this Tracker : " + config.getName());
        }
    }

    @Override
    public void report(ParamsHolder params) {
        // Before onProgress no tracker is registered and reports are dropped; an exception from
        // one tracker stops delivery to the rest.
        for (Tracker tracker : trackers) {
            tracker.report(params);
        }
    }
}
