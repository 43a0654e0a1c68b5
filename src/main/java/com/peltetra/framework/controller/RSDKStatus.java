/*
 * Two process-wide public flags, false until something sets them.
 */
package com.peltetra.framework.controller;

/**
 * Lifecycle calls that arrived before init succeeded and are replayed afterwards.
 */
public class RSDKStatus {
    public static boolean isNeedCallStart = false;
    public static boolean isNeedCallResume = false;
}
