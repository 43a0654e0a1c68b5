/*
 * Serves as the Application class a game declares. It forwards each stage of the application's
 * life to one RiverSDKApplicationProxy that it owns.
 */
package com.lanrato.riversdk.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The game's Application: it owns the SDK's proxy and hands each stage of its life to it.
 */
public class RiverSDKApplication extends Application {
    /**
     * A field initialiser runs in the constructor, which comes before attachBaseContext, so the
     * proxy exists when the first hook below is called.
     */
    private final RiverSDKApplicationProxy proxy = new RiverSDKApplicationProxy();

    @Override
    protected void attachBaseContext(Context base) {
        // The proxy can replace the base context; whatever it returns becomes the context the
        // application is built on.
        super.attachBaseContext(proxy.attachBaseContext(this, base));
    }

    @Override
    public Resources getResources() {
        // Every resource lookup on the application passes through the proxy, which can return
        // other Resources than the system's.
        return proxy.getResources(this, super.getResources());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The framework's handling runs first and the proxy's after it; the same order holds in
        // the hooks below.
        proxy.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proxy.onCreate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        proxy.onTrimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        proxy.onLowMemory(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        proxy.onTerminate(this);
    }
}
