/*
 * Pairs a tracker name, which gets "Tracker" appended to find the class, with the parameter map
 * passed to its constructor.
 */
package com.cyroza.tracker;

import java.util.Map;

public class TrackerConfig {
    private String name;
    private Map<String, String> params;

    public TrackerConfig(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
