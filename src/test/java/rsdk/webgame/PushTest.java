/*
 * Tests the push path twice over: page bridge calls go through RSDKPlatform to Firebase topics and
 * a JS callback, and Firebase intents delivered to FcmService go on to AppsFlyer and to the push
 * listener's log. setUp imitates a fresh process: it initialises Firebase, clears the SDK wrapper
 * singleton, then initialises the RSDKPlatform singleton and waits for its listener. Because the
 * platform singleton outlives each test, tearDown destroys it and clears its push listener.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.peltetra.framework.FcmService;
import com.peltetra.framework.River37JapanWrapper;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The production plugin set's push plugin (PushFcm) and the app's messaging service (FcmService),
 * driven through the page's bridge and the messages the Firebase stand-in hands to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A singleton shared by every test in the process, which is why setUp and tearDown reset its
     * state.
     */
    private final RSDKPlatform platform = RSDKPlatform.getInstance();
    private final Context app = RuntimeEnvironment.getApplication();
    private WebView webView;
    private WebApiBridge bridge;

    @Before
    public void setUp() throws Exception {
        // As a new process starts: Firebase's init provider makes the default app, and there is
        // no SDK wrapper yet.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // mInstance is cleared by reflection so platform.init builds a new wrapper, as it would in
        // a new process.
        Field wrapper = River37JapanWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        bridge = new WebApiBridge(activity, webView);
        final StringBuilder init = new StringBuilder();
        platform.setDebug(false);
        platform.init(activity, "key", "secret", "private", new InitListener() {
            public void onInitSuccess(String msg) { init.append(msg); }
            public void onInitFail(String msg) { init.append(msg); }
        });
        // Init answers asynchronously; this loop polls for up to 500 rounds of 10 ms (about five
        // seconds), running main-looper tasks each round until the listener has written a message,
        // whether success or failure.
        for (int i = 0; i < 500 && init.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Compared in lower case, so the check does not depend on how the success message is
        // capitalised.
        assertTrue(init.toString(), init.toString().toLowerCase().contains("init success"));
    }

    @After
    public void tearDown() throws Exception {
        platform.onDestory();
        // This page goes with its process: the next start's first token must not reach its listener.
        Field listener = RSDKPlatform.class.getDeclaredField("mPushListener");
        listener.setAccessible(true);
        listener.set(platform, null);
    }

    @Test
    public void startPushAnswersWithTheTokenAndAliasAndTagsSubscribeTopics() {
        bridge.startPush();
        // The callback URL is loaded by a posted main-thread task, so the looper is drained before
        // the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals("javascript:RSDKClient.startPushCallback('{\"googlePushToken\":\"" + token + "\"}')",
                shadowOf(webView).getLastLoadedUrl());

        bridge.setPushAlias("hero");
        bridge.setPushTags("[\"fish1\", \"fish2\"]");
        // The developer info's push_alias is subscribed at start.
        assertEquals(new HashSet<>(Arrays.asList("all_players", "hero", "fish1", "fish2")),
                app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                        .getStringSet("topics", null));
    }

    @Test
    public void newTokenReachesUninstallTrackingAndMessageReachesPushListener() throws Exception {
        // The install's first token, made at start, is handed to the messaging service.
        Intent newToken;
        // Skips services started for other components until FcmService's new-token intent appears.
        do {
            newToken = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FcmService.class.getName().equals(newToken.getComponent().getClassName()));
        Field uninstallToken = AppsFlyerLib.class.getDeclaredField("uninstallToken");
        uninstallToken.setAccessible(true);
        // The token is cleared first, so the assertion proves the service itself passed the new
        // token to AppsFlyer.
        uninstallToken.set(AppsFlyerLib.getInstance(), null);
        Robolectric.buildService(FcmService.class, newToken).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), uninstallToken.get(AppsFlyerLib.getInstance()));

        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Event").putExtra("from", "123");
        // A different start id from the first command. The from extra is not expected in the
        // logged payload, only title.
        Robolectric.buildService(FcmService.class, message).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The listener's result is only visible in the log, so every entry is scanned for the
            // receive-message line.
            received |= item.msg.endsWith("PUSH_ACTION_RET_RECEIVEMESSAGE {\"title\":\"Event\"}");
        }
        assertTrue(received);
    }
}
