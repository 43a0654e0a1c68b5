/*
 * Combines the progress-listener, tracker and marker contracts into one interface, and carries
 * ParamsHolder, the argument that Tracker.report takes.
 */
package com.cyroza.listener;

import com.cyroza.report.listener.ProgressListener;
import com.cyroza.tracker.Tracker;
import com.cyroza.utils.Marker;

import java.util.HashMap;

public interface EventHub extends ProgressListener, Tracker, Marker  {


    final static class ParamsHolder {

        public ParamsHolder() {
            new HashMap<>();
        }

        public ParamsHolder(String value) {
            this();
        }

    }
}
