/*
 * Holds a single process-wide Android Context: init creates the instance and replaces any earlier
 * one, and getInstance returns null until init has been called.
 */
package com.cyroza;

import android.content.Context;

import com.cyroza.utils.Marker;

public class PlatformContext implements Marker {

    private static PlatformContext instance;
    
    private Context context;
    
    private PlatformContext(Context context) {
        this.context = context;
    }
    
    public static void init(Context context) {
        instance = new PlatformContext(context);
    }
    
    public static PlatformContext getInstance() {
        return instance;
    }
    
    public Context getContext() {
        return context;
    }
}
