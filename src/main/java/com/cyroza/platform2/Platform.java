/*
 * Marker type for the platform objects that PlatformManager builds by reflection; it declares no
 * methods.
 */
package com.cyroza.platform2;

import com.cyroza.utils.Marker;

public interface Platform extends Marker {
}
