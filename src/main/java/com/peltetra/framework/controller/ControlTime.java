/*
 * One process-wide throttle. getCurrentState both tests and records, so each accepted call
 * restarts the one-second window.
 */
package com.peltetra.framework.controller;

import android.os.SystemClock;

/**
 * Throttle shared by login and pay: a call within INTERVAL_MS of the last accepted one is too
 * frequent.
 */
public class ControlTime {
    private static final long INTERVAL_MS = 1000;
    private static final ControlTime sInstance = new ControlTime();
    /**
     * Starting at -1000 lets the first call pass. elapsedRealtime is never negative, so now minus
     * -1000 is at least 1000.
     */
    private long mLastTime = -INTERVAL_MS;

    public static ControlTime getInstance() {
        return sInstance;
    }

    /**
     * true when too frequent; otherwise the call is accepted and its time kept.
     */
    public boolean getCurrentState() {
        long now = SystemClock.elapsedRealtime();
        // Example: after a call accepted at 5000, a call at 5999 is refused and leaves mLastTime
        // at 5000, while one at 6000 is accepted.
        if (now - mLastTime < INTERVAL_MS) {
            return true;
        }
        mLastTime = now;
        return false;
    }
}
