/*
 * Pairs a platform class name with the parameter map passed to that class's constructor; both are
 * stored as given, without copying.
 */
package com.cyroza.platform2;

import java.util.Map;

public class PlatformConfig {
    private String name;
    private Map<String, String> params;

    public PlatformConfig(String name, Map<String, String> params) {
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
