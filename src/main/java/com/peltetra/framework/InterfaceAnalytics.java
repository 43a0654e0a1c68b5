/*
 * Analytics plugin contract: starting and stopping sessions, settings, and events logged by id,
 * with optional string parameters. Timed events are a begin and an end sharing one id, and errors
 * carry an id and a message.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * Analytics plugin, type 4. It only receives events and sends no results back.
 */
public interface InterfaceAnalytics {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void startSession();

    void stopSession();

    void setSessionContinueMillis(int millis);

    void setCaptureUncaughtException(boolean enabled);

    void setDebugMode(boolean debug);

    void logEvent(String eventId);

    void logEvent(String eventId, Hashtable<String, String> events);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    void logError(String errorId, String message);
}
