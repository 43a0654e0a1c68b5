/*
 * Value holder for one ad SDK's settings. The key and the enabled flag are fixed at construction.
 * Only the conversion listener can be replaced later, and it may be null, since nothing here
 * checks it.
 */
package com.lanrato.riversdk.ad;

/**
 * An ad SDK's key, whether it is enabled, and the listener for its attribution data.
 */
public class AdConfig {
    private final String apiKey;
    private final boolean enabled;
    private AdConversionListener conversionListener;

    public AdConfig(String apiKey, boolean enabled, AdConversionListener conversionListener) {
        this.apiKey = apiKey;
        this.enabled = enabled;
        this.conversionListener = conversionListener;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdConversionListener getConversionListener() {
        return conversionListener;
    }

    public void setConversionListener(AdConversionListener conversionListener) {
        this.conversionListener = conversionListener;
    }
}
