// Stand-in for the Adjust SDK's event (see Adjust).
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new HashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        // Unlike the SDK, which rejects null or empty keys and values, this keeps them.
        callbackParameters.put(key, value);
    }
}
