package com.cyroza.utils;

/**
 * Tags the SDK's public types; it has no members.
 */
public interface Marker {
}
