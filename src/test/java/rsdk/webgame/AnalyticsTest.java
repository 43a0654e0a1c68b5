/*
 * Runs the production analytics plugins through WebApiBridge under Robolectric and checks what
 * reaches the collectors. Reports posted to a local HTTPS StandInServer are read back from
 * BiAgent.received, and deliveries from the delivered lists on AppsFlyerLib and Adjust. setUp
 * clears those three collectors, resets River37JapanWrapper's instance and starts the app as a new
 * process would. Tests that restart call onDestory and then startApp again. The collectors are
 * filled from background threads, so every lookup locks its list and every wait polls while
 * advancing the main looper's clock.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.cyroza.platform.InitConfig;
import com.cyroza.platform.PTPlatform;
import com.cyroza.report.impl.EventReporter;
import com.cyroza.service.CyroZaService;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.tracking.AdPlatformManager;
import com.lanrato.riversdk.core.tracking.AppsFlyerProvider;
import com.peltetra.framework.River37JapanWrapper;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.BiAgent;
import standin.StandInServer;

/**
 * The game's analytics events through WebApiBridge.logEvent with the production plugin set
 * (AnalyticsCyroza, AnalyticsRiver37Japan): reports to the stand-in analytics host, game events
 * through the SDK's data monitor to the AppsFlyer and Adjust stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Login payload shared by tests; every value is a string, and
     * secondLoginReplacesTheHeartbeatCycle derives another user from it by replacing "42".
     */
    private static final String LOGIN = "{\"gameUserId\":\"42\",\"gameUserName\":\"hero\",\"roleLevel\":\"3\","
            + "\"serverId\":\"7\",\"serverName\":\"s7\",\"registerTime\":\"1700000000\"}";
    private final RSDKPlatform platform = RSDKPlatform.getInstance();
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    /**
     * host:port of the HTTPS server, written into CYROZA_HOST by startApp;
     * hostOverrideTakesTheReports replaces it so only its override can reach the server.
     */
    private String host;
    private WebApiBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // Keystore path and password come from system properties; a missing standin.storepass
        // throws NullPointerException at toCharArray.
        host = "localhost:" + server.startHttps(0, System.getProperty("standin.keystore"),
                System.getProperty("standin.storepass").toCharArray());
        // The collectors are static and outlive tests, so they are cleared before the app starts
        // sending.
        BiAgent.received.clear();
        AppsFlyerLib.delivered.clear();
        Adjust.delivered.clear();
        Activity activity = startApp();
        bridge = new WebApiBridge(activity, new WebView(activity));
    }

    @After
    public void tearDown() {
        platform.onDestory();
        server.stop();
    }

    /**
     * Starts the app as a new process does (no SDK wrapper yet): the activity is created, the
     * production plugins are loaded, then the activity is started and resumed.
     */
    private Activity startApp() throws Exception {
        // Clearing the static mInstance by reflection makes the wrapper get built anew on this
        // start instead of reusing the one from an earlier start.
        Field wrapper = River37JapanWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // CYROZA_HOST is written after create but before init, so plugins loaded by init read the
        // current host.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("CYROZA_HOST", host);
        platform.init(activity, "key", "secret", "private", new InitListener() {
            public void onInitSuccess(String msg) { events.add("init:" + msg); }
            public void onInitFail(String msg) { events.add("initFail:" + msg); }
        });
        // Start and resume come after init was called; init itself still finishes asynchronously,
        // which callers wait for with awaitInit.
        controller.start().resume();
        return activity;
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Makes up to 500 rounds and checks first, so a condition that already holds returns
        // without advancing time. Each miss advances the main looper's clock by 100 ms, which runs
        // delayed tasks such as heartbeats, then sleeps 20 ms for background threads. In total
        // that is about 50 s of looper time and 10 s of real time.
        for (int i = 0; i < 500; i++) {
            if (condition.call()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private void awaitInit() throws Exception {
        await(() -> events.stream().anyMatch(event -> event.startsWith("init:")));
    }

    private static void awaitReport(final String path) throws Exception {
        await(() -> report(path) != null);
    }

    /** The last report on this path that the analytics host received, or null. */
    private static JSONObject report(String path) throws Exception {
        // Keeps overwriting found, so the latest matching line wins. The trailing space in the
        // prefix stops a path from matching a longer one that starts with it, and the text after
        // the first space is parsed as JSON.
        JSONObject found = null;
        synchronized (BiAgent.received) {
            for (String line : BiAgent.received) {
                if (line.startsWith("/bi-agent" + path + " ")) {
                    found = new JSONObject(line.substring(line.indexOf(' ') + 1));
                }
            }
        }
        return found;
    }

    /** How many heartbeats of this game user the analytics host received. */
    private static int heartbeats(String user) {
        synchronized (BiAgent.received) {
            // Quoting the id in the match keeps user 4 from counting lines of user 42.
            return (int) BiAgent.received.stream().filter(line -> line.startsWith("/bi-agent/v1/user/heartbeat ")
                    && line.contains("\"user_id\":\"" + user + "\"")).count();
        }
    }

    /** Sets a value of the analytics config (the asset cyroza.json) for the next start. */
    private static void config(String key, Object value) throws Exception {
        // Writes straight into the private values JSON of InitConfig's instance, so only reads
        // made afterwards see it, such as those of the next startApp.
        Field values = InitConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((JSONObject) values.get(InitConfig.getInstance(RuntimeEnvironment.getApplication()))).put(key, value);
    }

    private static List<Map<String, Object>> appsFlyer(String event) {
        // Every delivery with that event name, in delivery order, so tests can index the first and
        // second sends.
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (AppsFlyerLib.delivered) {
            for (Map.Entry<String, Map<String, Object>> entry : AppsFlyerLib.delivered) {
                if (entry.getKey().equals(event)) found.add(entry.getValue());
            }
        }
        return found;
    }

    /** The Adjust delivery under this token (and of this event type, when given). */
    private static Map<String, String> adjust(String token, String eventType) throws Exception {
        // Waits until a match exists, then reads it again; the first matching entry is returned,
        // and a null eventType matches any type.
        await(() -> adjustOrNull(token, eventType) != null);
        return adjustOrNull(token, eventType);
    }

    private static Map<String, String> adjustOrNull(String token, String eventType) {
        synchronized (Adjust.delivered) {
            for (Map.Entry<String, Map<String, String>> entry : Adjust.delivered) {
                if (entry.getKey().equals(token) && (eventType == null || eventType.equals(entry.getValue().get("eventType")))) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    private static String logs(String tag) {
        // Joins each message for the tag on its own line; the result is empty when nothing was
        // logged under it.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void appStartSendsOpenReportAndAdLaunches() throws Exception {
        awaitInit();
        awaitReport("/api/pingback/open");
        assertEquals("3701001", report("/api/pingback/open").getString("app_id"));
        assertEquals("1.0_1", report("/api/pingback/open").getString("appVersion"));
        List<String> services = new ArrayList<>();
        // Drains every service the application started, stopping at the first null.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(CyroZaService.class.getName()));
        // af_launch is delivered once per start; firstLaunchEventsAreSentOnce sees 2 after a
        // restart.
        assertEquals(1, appsFlyer("af_launch").size());
        assertTrue(adjust("session", null).containsKey("apps"));
    }

    @Test
    public void loginReportsGameInfoStartsHeartbeatAndReportsServerCode() throws Exception {
        // No awaitInit here: awaitReport polls long enough to cover init as well as the report.
        bridge.logEvent("-1", LOGIN);
        awaitReport("/api/pingback/set_game_info");
        JSONObject gameInfo = report("/api/pingback/set_game_info");
        assertEquals("42", gameInfo.getString("game_user_id"));
        assertEquals("7", gameInfo.getString("game_server_id"));
        // registerTime arrives as regist_time, just as gameUserId becomes game_user_id and
        // serverId becomes game_server_id.
        assertEquals("1700000000", gameInfo.getString("regist_time"));
        awaitReport("/v1/user/heartbeat");
        // The heartbeat carries the serverId as zid, and LaunchTracker keeps the same server and
        // role ids.
        assertEquals("7", report("/v1/user/heartbeat").getString("zid"));
        assertEquals("7", LaunchTracker.getInstance().getServerId());
        assertEquals("42", LaunchTracker.getInstance().getRoleId());
    }

    @Test
    public void hostOverrideTakesTheReports() throws Exception {
        awaitReport("/api/pingback/open");
        // Destroyed and cleared so only reports from the restart count.
        platform.onDestory();
        BiAgent.received.clear();
        // The override carries the server's real address while CYROZA_HOST for the restart points
        // elsewhere, so the open report can only arrive through the override.
        config("host_override", host);
        host = "localhost:1";
        startApp();
        awaitReport("/api/pingback/open");
    }

    @Test
    public void waitForPhonePermissionStillInitsMiit() throws Exception {
        platform.onDestory();
        // Reset first so the assertion below can only pass if this start sets the flag.
        PTPlatform.miitEnabled = false;
        config("permission_check", true);
        config("miit", true);
        // With permission checking and miit both on for this target SDK level, miitEnabled must
        // already be true when startApp returns.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 27;
        startApp();
        assertTrue(PTPlatform.miitEnabled);
    }

    @Test
    public void secondLoginReplacesTheHeartbeatCycle() throws Exception {
        // Another game user than the other tests', whose heartbeat tasks may still be pending.
        String login = LOGIN.replace("\"42\"", "\"43\"");
        // Each login sends one heartbeat at once, so the count reaches 2. Advancing one interval
        // yields exactly one more heartbeat, 3, because the second cycle replaced the first. Even
        // after a further second of real time the count must still be 3, not 4.
        bridge.logEvent("-1", login);
        Thread.sleep(200);
        bridge.logEvent("-1", login);
        await(() -> heartbeats("43") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EventReporter.heartbeatIntervalMs));
        await(() -> heartbeats("43") >= 3);
        Thread.sleep(1000);
        assertEquals(3, heartbeats("43"));
    }

    @Test
    public void tutorialStepIsReportedAndCompletionReachesThePlugins() throws Exception {
        PrintStream stderr = System.err;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // Standard error is captured with autoflush so each printed request is visible to the
        // wait, and it is restored in finally even if the wait times out.
        System.setErr(new PrintStream(shown, true));
        try {
            bridge.logEvent("-2", "{\"gameUserId\":\"42\",\"serverId\":\"7\",\"step\":\"3\"}");
            // The stand-in server shows each request on standard error, a report decrypted.
            await(() -> shown.toString().matches("(?s).*stand-in: POST localhost/bi-agent/v1/user/tutorial \\{[^\n]*\"step\":\"3\".*"));
        } finally {
            System.setErr(stderr);
        }
        // The same step is also in the stored report.
        assertEquals("3", report("/v1/user/tutorial").getString("step"));
        bridge.logEvent("-7", "{\"gameUserId\":\"42\",\"serverId\":\"7\"}");
        // The completion event is checked only in the plugin's log, right after logEvent returns.
        assertTrue(logs("AnalyticsCyroza").contains("logEvent( completed_tutorial"));
    }

    @Test
    public void registrationReportsGameInfoAndLevelEvent() throws Exception {
        bridge.logEvent("-3", LOGIN);
        awaitReport("/api/pingback/set_game_info");
        assertEquals("42", report("/api/pingback/set_game_info").getString("game_user_id"));
        await(() -> !appsFlyer("af_level_achieved").isEmpty());
        // af_level holds a JSON string whose own af_level is "10002" for this event, not the
        // roleLevel of 3 from the payload.
        assertEquals("10002", new JSONObject((String) appsFlyer("af_level_achieved").get(0).get("af_level"))
                .getString("af_level"));
    }

    @Test
    public void payEventReachesBothPluginsWithItsDefaults() throws Exception {
        // Baseline taken first because launch events may already be delivered; the final assertion
        // compares against it.
        int delivered = AppsFlyerLib.delivered.size();
        bridge.logEvent("-4", "{\"gameUserId\":\"42\",\"serverId\":\"7\",\"price\":\"1.0\",\"coinNum\":\"60\"}");
        String cyroza = logs("AnalyticsCyroza");
        assertTrue(cyroza, cyroza.contains("logEvent( completed_pay"));
        String river = logs("AnalyticsRiver37Japan");
        // Values the River37Japan plugin logs when the payload gives no currency or level: CNY,
        // level 1, one transaction, gold content, and coinNum 60 as num_items.
        for (String value : new String[]{"currency=CNY", "level=1", "num_transactions=1", "content_type=gold", "num_items=60"}) {
            assertTrue(river, river.contains(value));
        }
        // Neither plugin sends purchases on: the SDK's purchase flow tracks them.
        assertEquals(delivered, AppsFlyerLib.delivered.size());
    }

    @Test
    public void updateAndCustomEventsReachAppsFlyerAndAdjustProcessed() throws Exception {
        bridge.logEvent("-1", LOGIN);
        bridge.logEvent("-5", "{\"gameUserId\":\"42\",\"roleLevel\":\"4\",\"serverId\":\"7\"}");
        await(() -> !appsFlyer("af_level_achieved").isEmpty());
        // The value is a JSON string holding the level 4 from roleLevel, plus deviceType android.
        JSONObject value = new JSONObject((String) appsFlyer("af_level_achieved").get(0).get("af_level"));
        assertEquals("4", value.getString("af_level"));
        assertEquals("android", value.getString("deviceType"));
        // af_level has no Adjust token of its own: it goes out as the game_event token.
        Map<String, String> level = adjust("game01", "af_level_achieved");
        // That Adjust entry names the event af_level, keeps serverId, and carries the same JSON as
        // eventValue.
        assertEquals("af_level", level.get("eventName"));
        assertEquals("7", level.get("serverId"));
        assertEquals("4", new JSONObject(level.get("eventValue")).getString("af_level"));

        // customEventName is itself a JSON string with eventName, eventKey and eventValue.
        // AppsFlyer receives an event named shop whose key maps to a JSON string holding the
        // value. Adjust delivers it under token first1 with the eventKey as eventName.
        bridge.logEvent("-8", "{\"customEventName\":\"{\\\"eventName\\\":\\\"shop\\\",\\\"eventKey\\\":"
                + "\\\"launchgame_new_firsttime\\\",\\\"eventValue\\\":\\\"open\\\"}\"}");
        await(() -> !appsFlyer("shop").isEmpty());
        assertEquals("open", new JSONObject((String) appsFlyer("shop").get(0).get("launchgame_new_firsttime"))
                .getString("launchgame_new_firsttime"));
        assertEquals("launchgame_new_firsttime", adjust("first1", "shop").get("eventName"));
    }

    /** A platform updated after it was added still hands its conversion data to the conversion callback. */
    @Test
    public void updatedPlatformReportsItsConversionData() throws Exception {
        awaitInit();
        final List<String> conversions = new ArrayList<>();
        // The callback is set before the update, so the conversion result of the init that follows
        // lands in conversions.
        AdPlatformManager.getInstance().setConversionCallback(new RequestCallback<Map<String, String>>() {
            public void onSuccess(int code, Map<String, String> data) { conversions.add(code + " " + data.get("af_status")); }
            public void onFailure(int code, String msg) { conversions.add(code + " " + msg); }
            public void onError(int code, String msg) { conversions.add(code + " " + msg); }
        });
        AdPlatformManager.getInstance().updatePlatform("devKey2", true, new AppsFlyerProvider());
        AdPlatformManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Exactly one success, code 1 with af_status Organic, recorded synchronously within init.
        assertEquals("[1 Organic]", conversions.toString());
    }

    @Test
    public void customCallsReachTheAnalyticsPlugins() throws Exception {
        awaitInit();
        // The log is cleared after init so only lines from the startSession call are checked.
        ShadowLog.clear();
        bridge.callFunction("analytics", "startSession", "");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("RSDKAnalytics"));
        }
        // The answer comes back as the string "false".
        assertEquals("false", bridge.callStringFunction("analytics", "activateSwitch", ""));
    }

    @Test
    public void firstLaunchEventsAreSentOnce() throws Exception {
        awaitInit();
        // The first launch sends two custom_loss events: the first carries
        // launchgame_new_firsttime and the second loading_schedule.
        await(() -> appsFlyer("custom_loss").size() == 2);
        assertTrue(appsFlyer("custom_loss").get(0).containsKey("launchgame_new_firsttime"));
        assertTrue(appsFlyer("custom_loss").get(1).containsKey("loading_schedule"));
        platform.onDestory();
        events.clear();
        // The collectors are not cleared before this restart, so af_launch grows to 2 while
        // custom_loss stays at 2.
        startApp();
        awaitInit();
        assertEquals(2, appsFlyer("af_launch").size());
        assertEquals(2, appsFlyer("custom_loss").size());
    }

    @Test
    public void reportedEventIsNotSentTwice() throws Exception {
        // The spend prediction is logged under FA while the churn one is not.
        await(() -> logs("FA").contains("name=af_predict_will_spend"));
        assertFalse(logs("FA").contains("name=af_predict_will_churn"));
        platform.onDestory();
        ShadowLog.clear();
        events.clear();
        startApp();
        awaitInit();
        shadowOf(Looper.getMainLooper()).idle();
        // After the restart and a drained looper nothing is logged under FA, so the event already
        // reported is not sent again.
        assertTrue(logs("FA").isEmpty());
    }
}
