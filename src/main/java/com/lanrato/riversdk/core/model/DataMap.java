/*
 * Adds counting and emptying to DataBundle for the configuration data.
 */
package com.lanrato.riversdk.core.model;

/**
 * The SDK's loaded configuration.
 */
public class DataMap extends DataBundle {

    public int size() {
        return data.size();
    }

    /**
     * Package-private, so only classes of this model package can empty the configuration, as
     * SdkConfigManager does on load and clear.
     */
    void clear() {
        data.clear();
    }
}
