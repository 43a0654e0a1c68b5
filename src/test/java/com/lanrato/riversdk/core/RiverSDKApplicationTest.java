/*
 * Checks that the application declared in the manifest starts the SDK. It verifies the proxy,
 * config, data monitor and router, the tracking of the current activity and its foreground state
 * through lifecycle calls, and the launch language being applied on configuration changes.
 * tearDown resets the language to 0 so locale state does not carry over between tests.
 */
package com.lanrato.riversdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler;
import com.lanrato.riversdk.router.Router;
import com.lanrato.riversdk.router.RouterTest;
import com.peltetra.framework.RiverSDKDemoApplication;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The manifest's application starts the SDK: its proxy, config, data monitor, router and the
 * tracking of the current activity.
 */
@RunWith(RobolectricTestRunner.class)
public class RiverSDKApplicationTest {
    /**
     * Robolectric creates the manifest's application before each test, so its startup work has
     * already run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        LaunchTracker.getInstance().setLanguage(0);
    }

    @Test
    public void applicationStartsTheSdk() throws Exception {
        assertTrue(app instanceof RiverSDKDemoApplication);
        // The proxy holds the same application instance, not a copy.
        assertSame(app, RiverSDKApplicationProxy.getApplication());
        assertEquals("jp37", SdkConfigManager.getInstance().getConfigData().getStringData("PTCODE"));
        assertSame(app, RiverDataMonitor.getInstance().getContext());
        // The router starts asynchronously, so the test waits before navigating.
        RouterTest.awaitRouterStart();
        // The route resolves to the Google Play auth handler.
        assertTrue(Router.getInstance().build("/googleplay/auth").navigation() instanceof GooglePlayAuthHandler);
    }

    @Test
    public void currentActivityFollowsItsLifecycle() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The most recently resumed activity becomes the current one and counts as foreground.
        assertSame(second.get(), RiverSDKApplicationProxy.getCurrentActivity());
        assertTrue(RiverSDKApplicationProxy.currentActivityInForeground());
        first.pause().stop().destroy();
        // Destroying an activity that is not current leaves the current activity unchanged.
        assertSame(second.get(), RiverSDKApplicationProxy.getCurrentActivity());
        second.pause();
        // Pausing alone clears the foreground state while the activity stays current.
        assertFalse(RiverSDKApplicationProxy.currentActivityInForeground());
        second.stop().destroy();
        // Once the last activity is destroyed, there is no current activity.
        assertNull(RiverSDKApplicationProxy.getCurrentActivity());
    }

    @Test
    public void chosenLanguageIsPutOnTheAppWhenItsConfigurationChanges() {
        // The launch language starts at 0 unless a test sets it.
        assertEquals(0, LaunchTracker.getInstance().getLanguage());
        LaunchTracker.getInstance().setLanguage(2);
        // A configuration change makes the application reapply the chosen language. Language 2
        // must become the Japanese locale.
        app.onConfigurationChanged(new Configuration());
        assertEquals(Locale.JAPAN, app.getResources().getConfiguration().getLocales().get(0));
    }
}
