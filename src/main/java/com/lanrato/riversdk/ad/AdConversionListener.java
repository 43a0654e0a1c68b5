/*
 * Callbacks on which an ad SDK reports attribution. App-open attribution and install conversion
 * data each have a success and a failure path, and the failures carry only a message.
 */
package com.lanrato.riversdk.ad;

import java.util.Map;

/**
 * Attribution results of an ad SDK.
 */
public interface AdConversionListener {
    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String errorMsg);

    void onConversionDataFail(String errorMsg);

    void onConversionDataSuccess(Map<String, Object> data);
}
