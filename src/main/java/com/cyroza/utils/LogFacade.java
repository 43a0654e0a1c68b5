/*
 * Keeps per-report trace ids in a static thread-safe map and logs under a shared tag. generateId
 * replaces any earlier id for the same name, and clear drops all of them. ConcurrentHashMap
 * rejects null keys, so get(null) and generateId(null) throw NullPointerException.
 */
package com.cyroza.utils;

import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Trace ids per report ("OPEN", "SET_GAME_INFO", ...), sent as the Trace-ID header, and log lines
 * under the SDK tag and a sub tag.
 */
public class LogFacade {
    private static final Map<String, String> traceIds = new ConcurrentHashMap<>();
    /**
     * Static and read at every log call, so setTag also changes loggers that were already created.
     */
    private static String tag = "CyroZa";

    private final String subTag;

    private LogFacade(String subTag) {
        this.subTag = subTag;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    /**
     * Returns a new logger each time; nothing is cached.
     */
    public static LogFacade setSubTag(String subTag) {
        return new LogFacade(subTag);
    }

    public static void clear() {
        traceIds.clear();
    }

    public static void generateId(String name) {
        traceIds.put(name, UUID.randomUUID().toString());
    }

    /**
     * Returns null when no id has been generated for the name since the last clear().
     */
    public static String get(String name) {
        return traceIds.get(name);
    }

    /**
     * debug and log print only in debug mode, while info goes straight to Log.i and always prints.
     */
    public void debug(String msg) {
        Logger.debug(tag, subTag + ": " + msg);
    }

    public void info(String msg) {
        Log.i(tag, subTag + ": " + msg);
    }

    public void log(String msg) {
        Logger.info(tag, subTag + ": " + msg);
    }
}
