/*
 * Installs MultiDex before RiverSDKApplication's own attachBaseContext runs, so secondary dex
 * classes are loadable.
 */
package com.peltetra.framework;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.lanrato.riversdk.core.RiverSDKApplication;

public class RiverSDKDemoApplication extends RiverSDKApplication {

    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);
    }
}
