/*
 * Drives the jp37 login and account features end to end. Each test starts a StandInServer on HTTPS
 * port 443 and launches a Shell with the production plugins. It then sends the game page's calls
 * as shell lines and asserts on what the shell prints: script calls as "js: ...", started
 * activities, loaded URLs and dialogs. newProcess clears static singletons, the Facebook token and
 * the ControlTime throttle, so each start behaves like a new process. start runs it first and, on
 * a second start, reuses the port the first launch printed. The bind page is reached through the
 * user centre call, and its JPJSMethod bridge is read from the WebView.
 */
package com.lanrato.riversdk.jp37.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.auth.helper.AuthLoginHelper;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.login.base.LoginStatus;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.jp37.model.BindStatusCache;
import com.lanrato.riversdk.jp37.model.JPJSMethod;
import com.lanrato.riversdk.jp37.web.BusinessCallUtil;
import com.lanrato.riversdk.router.Router;
import com.peltetra.framework.River37JapanWrapper;
import com.peltetra.framework.controller.ControlTime;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;
import start.Shell;

/**
 * The jp37 login and account jobs, from the app's start with the production plugins: the game
 * page's calls go through the start command's Shell; the auth and passport servers are the
 * stand-in server on HTTPS (port 443 of the placeholder hosts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Shell.RecordingWebView.class)
public class JpLoginTest {
    /**
     * One server answers for all placeholder hosts. Tests add routes to change what a host
     * returns.
     */
    private final StandInServer https = new StandInServer();
    private Shell shell;
    /**
     * Null until the first launch, then taken from that launch's output and passed back on later
     * starts.
     */
    private String port;

    @Before
    public void setUp() throws Exception {
        // Other test runs on this machine may hold the port for a while.
        for (int i = 0; ; i++) {
            try {
                https.startHttps(443, System.getProperty("standin.keystore"), System.getProperty("standin.storepass").toCharArray());
                break;
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        // The app is launched only once the server is listening.
        start();
    }

    @After
    public void tearDown() throws Exception {
        // The app stops before its server, and process state is cleared last, so the next setUp
        // starts from nothing.
        shell.stop();
        https.stop();
        newProcess();
    }

    /**
     * The process-wide state of a start that a new process would not have: the SDK bridge's init,
     * the bind cache's context, the framework's login throttle (whose clock the next test
     * starts afresh), the Facebook sign-in's callbacks and its token, which the stand-in keeps in memory.
     */
    private static void newProcess() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        // Each static field is set to null by reflection, as in a new process where it has not
        // been created yet.
        for (Field instance : new Field[]{River37JapanWrapper.class.getDeclaredField("mInstance"),
                BindStatusCache.class.getDeclaredField("instance"), LoginStatus.class.getDeclaredField("facebookCallbackManager")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field lastTime = ControlTime.class.getDeclaredField("mLastTime");
        lastTime.setAccessible(true);
        // The shared instance's last time is reset to the value a newly built ControlTime holds,
        // so no number is fixed here and earlier calls stop counting.
        lastTime.set(ControlTime.getInstance(), lastTime.get(new ControlTime()));
    }

    /** Starts the app; a second start in a test keeps the stand-in server's port. */
    private void start() throws Exception {
        newProcess();
        Map<String, String> settings = new HashMap<>();
        settings.put("shell.plugins", "production");
        // A non-null port means this is a second start within the same test.
        if (port != null) {
            settings.put("shell.port", port);
            // The application's start, which the SDK's router needs after the first activity.
            Router.getInstance().init(RuntimeEnvironment.getApplication());
        }
        shell = new Shell();
        // The first printed line contains "localhost:<port> ". The regex keeps only the digits, so
        // "... localhost:8123 ..." gives "8123". A line without that part is left unchanged.
        String out = shell.launch(settings).get(0);
        port = out.replaceAll(".*localhost:(\\d+) .*", "$1");
    }

    private String run(String line) throws Exception {
        // The printed lines are joined with newlines so contains and indexOf search all of them at
        // once.
        return String.join("\n", shell.run(line));
    }

    /** Runs the app until it is quiet (a shell line that changes nothing) and returns what it showed. */
    private String settle() throws Exception {
        // This grant line is sent only for its side effect, letting the app run until it is quiet.
        return run("@permissions grant");
    }

    /** The user that a login hands to the page, from its RET_LOGIN_SUCCESS callback. */
    private JSONObject login() throws Exception {
        // The login call's argument is a JSON array holding one empty string.
        return loginAnswer(run("login [\"\"]"));
    }

    private static JSONObject loginAnswer(String out) throws Exception {
        String prefix = "js: RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,'";
        assertTrue(out, out.contains(prefix));
        // The user JSON runs from just after the prefix to the first "')". A "')" inside the JSON
        // would cut it short.
        String rest = out.substring(out.indexOf(prefix) + prefix.length());
        return new JSONObject(rest.substring(0, rest.indexOf("')")));
    }

    /** The bind page that the user centre opens, and its script bridge. */
    private JPJSMethod openBindPage() throws Exception {
        run("callFunction [\"user\",\"sqOpenUserCenterToBind\",\"{}\"]");
        WebViewActivity page = (WebViewActivity) RiverSDKApplicationProxy.getCurrentActivity();
        // The object registered as "sdkCtrl" on the page's WebView is what the page's script
        // calls, so tests call its methods directly.
        return (JPJSMethod) shadowOf(page.getWebView()).getJavascriptInterface("sdkCtrl");
    }

    /** What the page's script function was called with. */
    private static JSONObject answer(String out, String function) throws Exception {
        String prefix = "js: " + function + "(";
        assertTrue(out, out.contains(prefix));
        // JSONTokener reads one value and stops, so the closing parenthesis and any later lines
        // are ignored.
        return new JSONObject(new JSONTokener(out.substring(out.indexOf(prefix) + prefix.length())));
    }

    /** The bind status of gp, fb and tw in a page answer, such as "1,0,0". */
    private static String bindStatus(JSONObject answer) throws Exception {
        JSONArray info = answer.getJSONObject("data").getJSONArray("bind_info");
        List<String> status = new ArrayList<>();
        // Takes the first three bind_info entries as gp, fb and tw, in that order. Fewer entries
        // throw a JSONException.
        for (int i = 0; i < 3; i++) {
            status.add(info.getJSONObject(i).getString("bind_status"));
        }
        return String.join(",", status);
    }

    /**
     * Binds this device's Google account on the bind page, then switches to it (sign out, sign in);
     * returns what follows each.
     */
    private String[] bindAndSwitchToGoogle(JPJSMethod page) throws Exception {
        page.bindAccount("{\"type\":\"gp\",\"callback\":\"bound\"}");
        // Settling after the bind lets it finish before the switch begins.
        String bound = settle();
        page.switchAccount("{\"type\":\"gp\",\"callback\":\"switched\"}");
        return new String[]{bound, settle()};
    }

    @Test
    public void loginHandsTheAuthServersUserToThePage() throws Exception {
        JSONObject user = login();
        assertEquals("jp37_100001", user.getString("userId"));
        assertEquals(36, user.getString("token").length());
        assertEquals(64, user.getString("rsdk_sign").length());
        long loginTime = user.getLong("rsdk_login_time");
        // The login time is in seconds, so the clock's milliseconds are divided by 1000 before the
        // one-minute comparison.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - loginTime) < 60);
    }

    @Test
    public void loginFailsWhenTheAuthServerRefuses() throws Exception {
        // result 0 makes the auth server refuse, and its msg becomes the text of the failure
        // callback.
        https.route("auth.example/direct_login", exchange -> StandInServer.send(exchange, 200, "application/json",
                "{\"result\":0,\"msg\":\"account suspended\"}"));
        String out = run("login [\"\"]");
        assertTrue(out, out.contains("js: RSDKClient.loginCallback(RSDKCode.RET_LOGIN_FAIL,'account suspended')"));
    }

    @Test
    public void secondStartLogsInToTheStoredAccount() throws Exception {
        String userId = login().getString("userId");
        // Binding Google and switching to it leaves a stored Google login for the restart to use.
        bindAndSwitchToGoogle(openBindPage());
        // The old shell must stop before start launches a new one on the kept port.
        shell.stop();
        start();
        // The stored Google login is replayed: Google's sign-in, then the same user.
        String out = run("login [\"\"]");
        assertTrue(out, out.contains("activity: com.google.android.gms.auth.api.signin.AccountPickerActivity"));
        assertEquals(userId, loginAnswer(out).getString("userId"));
    }

    @Test
    public void logoutSwitchesAccount() throws Exception {
        String userId = login().getString("userId");
        String out = run("logout []");
        assertTrue(out, out.contains("js: RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS,'Account Switch Success')"));
        // The plugin keeps its login: the next login, a second later, is past the throttle and the same user's.
        assertEquals(userId, login().getString("userId"));
    }

    @Test
    public void userCentreOpensTheSdkPages() throws Exception {
        login();
        String out = run("callFunction [\"user\",\"sqSDKPresentUserCenterView\",\"x\"]");
        assertTrue(out, out.contains("activity: " + WebViewActivity.class.getName()));
        assertTrue(out, out.contains("load: https://jppassport.publisher.example/login/dirLogin?"));
        assertTrue(out, out.contains("forward=https%3A%2F%2Fjpabres.publisher.example%2Fhtml%2Fpassport.html%3F"));
        assertTrue(out, out.contains("%23%2F&"));
        out = run("callFunction [\"user\",\"sqOpenUserCenterToBind\",\"{}\"]");
        assertTrue(out, out.contains("activity: " + WebViewActivity.class.getName()));
        assertTrue(out, out.contains("%23%2Fbind&"));
    }

    @Test
    public void bindSwitchAndUnbindFromTheBindPage() throws Exception {
        String userId = login().getString("userId");
        JPJSMethod page = openBindPage();
        // The bind page's script calls its bridge object, as the start command's line does.
        assertEquals("0,0,0", bindStatus(answer(run("sdkCtrl.bindInit [\"{\\\"callback\\\":\\\"init\\\"}\"]"), "init")));

        String[] out = bindAndSwitchToGoogle(page);
        JSONObject bound = answer(out[0], "bound");
        assertEquals("1", bound.getString("result"));
        assertEquals("1,0,0", bindStatus(bound));
        // The switch to the bound account reaches the game and closes the page.
        assertEquals("1", answer(out[1], "switched").getString("result"));
        assertTrue(out[1], out[1].contains("js: RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS,'account switch success')"));
        // After five seconds on the clock and an idle main looper, the page's delayed close has
        // run.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getActivity().isFinishing());

        // Unbinding the account logged in with switches to this device's guest login.
        page = openBindPage();
        // This unbinds the Google account that the switch just logged in with.
        page.debindAccount("{\"type\":\"gp\",\"callback\":\"unbound\"}");
        String unbound = settle();
        assertEquals("0,0,0", bindStatus(answer(unbound, "unbound")));
        assertTrue(unbound, unbound.contains("js: RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS,'account switch success')"));
        // The guest login brings back the first user, whose id was kept from the first login.
        assertEquals(userId, login().getString("userId"));
    }

    /** Facebook and Twitter bind through their own sign-in screens, which the shell starts; a switch to the bound Facebook logs in to it. */
    @Test
    public void facebookAndTwitterBindFromTheBindPage() throws Exception {
        String userId = login().getString("userId");
        JPJSMethod page = openBindPage();
        page.bindAccount("{\"type\":\"fb\",\"callback\":\"bound\"}");
        String out = settle();
        // The shell starts Facebook's sign-in activity and completes it, so the bind succeeds with
        // fb set.
        assertTrue(out, out.contains("activity: com.facebook.FacebookActivity"));
        assertEquals("0,1,0", bindStatus(answer(out, "bound")));
        page.bindAccount("{\"type\":\"tw\",\"callback\":\"bound\"}");
        out = settle();
        assertTrue(out, out.contains("activity: com.twitter.sdk.android.core.identity.OAuthActivity"));
        assertEquals("0,1,1", bindStatus(answer(out, "bound")));
        page.switchAccount("{\"type\":\"fb\",\"callback\":\"switched\"}");
        out = settle();
        assertEquals("1", answer(out, "switched").getString("result"));
        assertTrue(out, out.contains("js: RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS,'account switch success')"));
        // The clock moves past the framework's throttle before the next login.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(userId, login().getString("userId"));
    }

    @Test
    public void migrateCodeLogsInToAnotherDevicesAccount() throws Exception {
        login();
        // Another device's account, and its migration code and password.
        JSONObject other = post("https://auth.example/direct_login", "loginId=other-device&sign=s").getJSONObject("data");
        JPJSMethod page = openBindPage();
        page.switchAccount("{\"type\":\"mg\",\"extend\":\"" + other.getString("MIGRATE_CODE") + "\",\"pw\":\""
                + other.getString("MIGRATE_PW") + "\",\"callback\":\"switched\"}");
        String out = settle();
        assertEquals("1", answer(out, "switched").getString("result"));
        assertTrue(out, out.contains("RET_LOGOUT_SUCCESS"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // The page's user id is "jp37_" followed by the other account's UID.
        assertEquals("jp37_" + other.getString("UID"), login().getString("userId"));
    }

    @Test
    public void completedLoginReportsTheServerCodeAndShowsTheServersDialog() throws Exception {
        final List<Map<String, String>> reports = new ArrayList<>();
        https.route("jppassport.publisher.example/add_server", exchange -> {
            // Records the form fields of each add_server report so they can be checked after the
            // login event.
            reports.add(StandInServer.params(exchange));
            StandInServer.send(exchange, 200, "application/json", "{\"result\":1,\"msg\":\"\"}");
        });
        login();
        // logEvent with "-1" and the role data is what triggers the server report and the dialog.
        String out = run("logEvent [\"-1\",\"{\\\"gameUserId\\\":\\\"r7\\\",\\\"gameUserName\\\":\\\"Hero\\\",\\\"serverId\\\":\\\"s12\\\"}\"]");
        // The server's dialog shows half a second later; its confirm button opens the SDK page.
        assertTrue(out, out.contains("dialog: Notice | Hello Hero, server s12 has news. | Close | Open"));
        out = run("@press Open");
        assertTrue(out, out.contains("activity: " + WebViewActivity.class.getName() + "\nload: https://sdk.publisher.example/webview_op/"));
        assertEquals(1, reports.size());
        Map<String, String> report = reports.get(0);
        assertEquals("kp100001", report.get("loginName"));
        assertEquals("s12", report.get("gameServerId"));
        assertEquals("r7", report.get("roleId"));
        assertEquals("Hero", report.get("roleName"));
        // Only the sign's length is checked, since its value depends on the request.
        assertEquals(32, report.get("sign").length());
    }

    /** Google's sign-in answers a login callback that nothing else holds, after a garbage collection. */
    @Test
    public void googleSignInAnswersACallbackHeldNowhereElse() throws Exception {
        Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        final List<String> answers = new ArrayList<>();
        AuthLoginHelper google = new AuthLoginHelper().setPlatform(PlatformInfo.Platform.GOOGLEPLAY);
        // The anonymous callback is referenced only by the helper, not by this test.
        google.login(activity, 0, new AuthCallback<Bundle>() {
            public void onSuccess(Bundle result) { answers.add(result.getString("userId")); }
            public void onFailure(int code, String msg) { answers.add(code + " " + msg); }
        });
        WeakReference<Object> collected = new WeakReference<>(new Object());
        // Collects garbage until a throwaway weak referent is gone, at most 20 times, so a
        // callback held only weakly would be cleared before the result arrives.
        for (int i = 0; i < 20 && collected.get() != null; i++) {
            System.gc();
        }
        google.onActivityResult(activity, 60000, 30003, new Intent().putExtra("userId", "g1"));
        assertEquals("[g1]", answers.toString());
    }

    /** The passport server's game verification hands its data to the caller. */
    @Test
    public void gameVerifyAnswersTheServersData() throws Exception {
        final List<String> answers = new ArrayList<>();
        BusinessCallUtil.requestServerGameVerify(RiverSDKApplicationProxy.getCurrentActivity(), new RequestCallback<JSONObject>() {
            public void onSuccess(int code, JSONObject data) { answers.add(code + " " + data.optString("version")); }
            public void onFailure(int code, String msg) { answers.add(code + " " + msg); }
            public void onError(int code, String msg) { answers.add(code + " " + msg); }
        });
        // The request is asynchronous. Up to 20 settles give it time to answer before the check.
        for (int i = 0; i < 20 && answers.isEmpty(); i++) {
            settle();
        }
        // "1 1.0" is the success code followed by the data's version field.
        assertEquals("[1 1.0]", answers.toString());
    }

    @Test
    public void termsAgreementIsKept() throws Exception {
        Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        final List<String> answers = new ArrayList<>();
        ConfirmDialogCallback callback = new ConfirmDialogCallback() {
            public void onConfirm() { answers.add("agree"); }
            public void onCancel() { answers.add("disagree"); }
        };
        // Confirm is pressed first, then cancel. After each press the stored agreement flag is
        // read back, so cancelling must clear what confirming set.
        for (String button : new String[]{"btn_confirm", "btn_cancel"}) {
            JpLoginManager.showMfDialog(activity, callback);
            ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
            // Mode 0 is MODE_PRIVATE. The flag reads false when it was never stored.
            answers.add(String.valueOf(activity.getSharedPreferences("RIVERSDK_ACCOUNT_SP_STORAGE", 0).getBoolean("PREF_AGREEMENT_STATE", false)));
        }
        assertEquals("[agree, true, disagree, false]", answers.toString());
    }

    /** A form post to the stand-in server, as another device would make it. */
    private static JSONObject post(String url, String form) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        // setDoOutput turns the request into a POST. Reading the input stream after writing the
        // form completes the exchange.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }
}
