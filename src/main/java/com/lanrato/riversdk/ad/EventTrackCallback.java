/*
 * Both outcomes of a tracked event arrive as string maps, so success and failure data are read the
 * same way.
 */
package com.lanrato.riversdk.ad;

import java.util.Map;

/**
 * Result of one tracked event; a failure carries its reason under "msg".
 */
public interface EventTrackCallback {
    void onEventTrackSuccess(Map<String, String> values);

    void onEventTrackFailure(Map<String, String> values);
}
