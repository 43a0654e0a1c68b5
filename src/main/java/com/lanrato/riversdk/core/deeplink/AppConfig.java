/*
 * Answers whether the running app is a debuggable build, using the context held by
 * RiverSDKApplicationProxy.
 */
package com.lanrato.riversdk.core.deeplink;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

public class AppConfig {

    /**
     * Whether the app is a debuggable build.
     */
    public static boolean isDebug() {
        // The context can still be null before the proxy has received it; this case returns false.
        Context context = RiverSDKApplicationProxy.getContext();
        // Tests the FLAG_DEBUGGABLE bit of the application's flags.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
