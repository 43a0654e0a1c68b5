/*
 * A URL filter for trackNetWorkLoadTime; returning true sends that request's timings.
 */
package com.lanrato.riversdk.core.monitor.interceptor;

/**
 * Picks the requests whose load times the monitor reports.
 */
public interface TrackNetworkInterceptor {
    boolean intercept(String url);
}
