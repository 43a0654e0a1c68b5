/*
 * Drives the SDK the way the game does, under Robolectric. setUp clears the wrapper's static
 * instance so each test starts the SDK afresh, and tearDown undoes the chosen language and
 * destroys the platform. The tests cover the init answer map, the launch language applied to the
 * app's locale, refusal of an unknown channel, and the config and router state across resume and
 * destroy.
 */
package com.lanrato.riversdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.router.Router;
import com.lanrato.riversdk.router.RouterTest;
import com.peltetra.framework.River37JapanWrapper;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's entry to the SDK, as the production user plugin reaches it through
 * River37JapanWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class RiverSDKApiTest {
    /**
     * The shared platform singleton, used by the lifecycle test and reset in tearDown.
     */
    private final RSDKPlatform platform = RSDKPlatform.getInstance();
    /**
     * Records the init listener's results, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The wrapper inits the SDK once per process; each test is a fresh start of the app.
        Field instance = River37JapanWrapper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A null target sets a static field. setAccessible lets the test write it regardless of
        // its access level.
        instance.set(null, null);
        // Waits until the router has finished starting, so that routes exist before any SDK call
        // looks them up.
        RouterTest.awaitRouterStart();
        // setup() runs create, start and resume, so this activity is the current foreground
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the launch language to 0 so that a language set by one test does not change the
        // locale in the next.
        LaunchTracker.getInstance().setLanguage(0);
        // Clears the platform's config and router state between tests.
        platform.onDestory();
    }

    @Test
    public void initAnswersWithTheInitMap() {
        final Map<String, String> answer = new HashMap<>();
        // The assertions follow immediately with no idling, so the init callback must be delivered
        // synchronously.
        RiverSDKApi.getInstance("jp37").sqSDKInit(activity, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> map) {
                answer.putAll(map);
                answer.put("code", String.valueOf(code));
            }
        });
        // Code 1 is the success answer. The remaining entries are the init map the game receives.
        assertEquals("1", answer.get("code"));
        assertEquals("com.jp.kpjz", answer.get("packageName"));
        assertEquals("2", answer.get("gid"));
        assertEquals("2", answer.get("pid"));
        assertEquals("jp37", answer.get("ptCode"));
        assertEquals(Build.MODEL, answer.get("device"));
        assertEquals("googlePlay", answer.get("channelId"));
    }

    @Test
    public void initPutsTheLanguageChosenAtLaunchOnTheApp() {
        // Language 3 must become the Korean locale.
        LaunchTracker.getInstance().setLanguage(3);
        // A null callback is accepted; the test checks only the locale side effect.
        RiverSDKApi.getInstance("jp37").sqSDKInit(activity, null);
        // The language is applied both to the default locale and to the application context's
        // configuration.
        assertEquals(Locale.KOREA, Locale.getDefault());
        assertEquals(Locale.KOREA, activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void channelWithoutAnSdkIsRefused() {
        // A channel code with no SDK behind it makes getInstance throw.
        RiverSDKApi.getInstance("xx");
    }

    @Test
    public void lifecycleFromTheGameReachesTheSdk() throws Exception {
        platform.setDebug(false);
        platform.init(activity, "key", "secret", "private", new InitListener() {
            public void onInitSuccess(String msg) { events.add("init:" + msg); }
            public void onInitFail(String msg) { events.add("initFail:" + msg); }
        });
        // Polls for up to 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper
        // so that callbacks posted to it run.
        for (int i = 0; i < 500 && !events.contains("init:init success"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On failure the message lists the events received.
        assertTrue(events.toString(), events.contains("init:init success"));
        // Clearing the config here is what lets the next assertion prove that onResume reloads it.
        SdkConfigManager.getInstance().clear();
        // On resume the SDK loads its config again; on destroy it clears it and the router.
        platform.onResume();
        assertEquals("jp37", SdkConfigManager.getInstance().getConfigData().getStringData("PTCODE"));
        platform.onDestory();
        assertNull(SdkConfigManager.getInstance().getConfigData().getStringData("PTCODE"));
        // After destroy, the router no longer resolves the path it served at startup.
        assertNull(Router.getInstance().build("/googleplay/auth"));
    }
}
