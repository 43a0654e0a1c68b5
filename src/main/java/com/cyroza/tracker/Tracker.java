/*
 * Reporting contract; TrackerManager forwards each report call to every tracker it built.
 */
package com.cyroza.tracker;

import com.cyroza.listener.EventHub;
import com.cyroza.utils.Marker;

public interface Tracker extends Marker {

    void report(EventHub.ParamsHolder params);

}
