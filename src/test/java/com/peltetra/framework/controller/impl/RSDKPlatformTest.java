/*
 * Drives RSDKPlatform end to end under Robolectric with the debug plugin set. Each test starts a
 * StandInServer on a free port, points the RSDKClient_TOKEN_URL metadata at it, and initialises
 * the platform; it then calls one platform method and checks what the listeners recorded. Every
 * listener appends a prefixed string to the shared events list. await polls that list while
 * draining the main looper, so callbacks posted from background work are seen in order. The
 * platform is a singleton, so tearDown destroys it, clears debug mode and stops the server to keep
 * state from reaching the next test.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import payment.stats.UidHelper;
import standin.StandInServer;
import start.Shell;

/**
 * The debug plugin set driven through RSDKPlatform, with the token server stand-in in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class RSDKPlatformTest {
    /**
     * The same singleton serves every test in the JVM; setUp inits it again each time and tearDown
     * destroys it.
     */
    private final RSDKPlatform platform = RSDKPlatform.getInstance();
    /**
     * Callbacks append records such as "login:..." here in arrival order; last() and await read
     * this list, so assertions depend on order and on nothing being removed.
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Shell.laterThanLastLaunch();
        server = new StandInServer();
        // Port 0 lets the server pick any free port; the port it returns is what the token URL
        // below is built from.
        int port = server.startHttp(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The token URL must be in the application metadata before init runs, because login's
        // token request goes to this server, as loginFailsWhenTokenServerIsDown shows when it is
        // stopped.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("RSDKClient_TOKEN_URL", "http://localhost:" + port + "/rsdk/token");
        // Debug mode is set before init; tearDown turns it off again because the singleton
        // outlives the test.
        platform.setDebug(true);
        // This onResume is issued before init finishes and before any activity callback is
        // registered; initSucceedsOnceAndReplaysDeferredLifecycle checks that it still reaches a
        // callback added later.
        platform.onResume();
        // Init completes asynchronously, so every test calls await("init:") before it uses the
        // platform.
        platform.init(activity, "key", "secret", "private", new InitListener() {
            public void onInitSuccess(String msg) { events.add("init:" + msg); }
            public void onInitFail(String msg) { events.add("initFail:" + msg); }
        });
    }

    @After
    public void tearDown() {
        // onDestory is the platform's own spelling; it runs before debug is reset so the next
        // setUp starts from a destroyed singleton.
        platform.onDestory();
        platform.setDebug(false);
        server.stop();
    }

    /**
     * Polls at most 500 times, about 10 ms apart, so it gives up after roughly 5 seconds plus
     * looper work. Each round first runs every pending main-looper task so posted callbacks fire.
     * It then scans all events, not just the last, so a later event cannot hide an earlier match.
     * On timeout the error message lists every event seen.
     */
    private void await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events) {
                if (event.startsWith(prefix)) return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    /**
     * Throws IndexOutOfBoundsException when no event has been recorded yet, which fails the test.
     */
    private String last() {
        return events.get(events.size() - 1);
    }

    private LoginListener loginListener() {
        return new LoginListener() {
            public void onLoginSuccess(UserInfo info) {
                // Success joins userId, prefix, token, custom data, user type and the length of
                // the rsdk sign with commas; loginExchangesTokenThenSwitchesAccount splits on
                // commas by index, so none of these fields may contain a comma.
                events.add("login:" + info.getUserId() + "," + info.getPrefix() + "," + info.getToken() + ","
                        + info.getCustomData() + "," + info.getUserType() + "," + info.getRsdkSign().length());
            }
            public void onLoginFail(String msg) { events.add("loginFail:" + msg); }
            public void onLoginCancel(String msg) { events.add("loginCancel:" + msg); }
            public void onAccountSwitchSuccess(String msg) { events.add("switch:" + msg); }
            public void onAccountSwitchFail(String msg) { events.add("switchFail:" + msg); }
            // Cancel and anti-addiction callbacks record nothing, so they never change last().
            public void onAccountSwitchCancel(String msg) { }
            public void onAntiAddictionQueryNoCertification(String msg) { }
            public void onAntiAddictionQueryAdult(String msg) { }
            public void onAntiAddictionQueryNoAdult(String msg) { }
            public void onCustomFunctionCallbak(String code, String data) { events.add("custom:" + code + "," + data); }
        };
    }

    @Test
    public void initSucceedsOnceAndReplaysDeferredLifecycle() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The callback is registered only now, after setUp already called onResume and started
        // init.
        PluginWrapper.setActivityCallback(recordingCallback(calls));
        await("init:");
        // Exactly one init event, and it comes from the user plugin: success is reported once.
        assertEquals("[init:UserPlugin Init Success]", events.toString());
        assertEquals("[onResume]", calls.toString());
        // An IAP plugin's init failure reaches the game before any pay.
        RSDKIAP.getInstance().onResult(6, "");
        // The failure reaches the same InitListener from setUp, after its earlier success.
        assertEquals("initFail:IAPPlugin InitFail", last());
    }

    @Test
    public void lifecycleReachesEveryActivityCallback() throws Exception {
        await("init:");
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        PluginWrapper.setActivityCallback(recordingCallback(first));
        // Adding a second callback does not replace the first: both lists receive every lifecycle
        // call in the same order.
        PluginWrapper.setActivityCallback(recordingCallback(second));
        platform.onPause();
        platform.onStop();
        // A null intent is accepted; the recorder notes only the method name.
        platform.onActivityResult(1, 2, null);
        assertEquals("[onPause, onStop, onActivityResult]", first.toString());
        assertEquals(first, second);
    }

    @Test
    public void loginExchangesTokenThenSwitchesAccount() throws Exception {
        await("init:");
        platform.login("cd", loginListener());
        // The second login starts while the first is still in flight and is rejected
        // synchronously, so last() already holds its loginFail before the first login completes.
        platform.login("cd", loginListener());
        assertEquals("loginFail:操作太频繁,稍后再试", last());
        await("login:");
        String[] user = last().substring("login:".length()).split(",");
        assertEquals("debug_", user[1]);
        // The user id is "debug_" followed by a pid, and the token must equal UidHelper.getUid of
        // that pid; for example a user id of debug_X gives pid X and the expected token
        // getUid("X").
        String pid = user[0].substring("debug_".length());
        assertEquals(UidHelper.getUid(pid), user[2]);
        // The custom data passed to login comes back unchanged, the user type is "1" and the sign
        // is 64 characters long.
        assertEquals("cd", user[3]);
        assertEquals("1", user[4]);
        assertEquals("64", user[5]);

        // accountSwitch takes no listener; its result arrives as onAccountSwitchSuccess on the
        // LoginListener given to the earlier login.
        platform.accountSwitch();
        await("switch:");
        assertEquals("switch:ACCOUNTSWITCH_SUCCESS", last());
    }

    @Test
    public void loginFailsWhenTokenServerIsDown() throws Exception {
        await("init:");
        // The server is stopped only after init, so just the token request fails and the error is
        // reported through getAccessToken's error path.
        server.stop();
        platform.login("", loginListener());
        await("loginFail:");
        assertEquals("loginFail:getAccessToken onError", last());
    }

    @Test
    public void shareSucceedsOrFailsWithoutNetwork() throws Exception {
        await("init:");
        ShareListener listener = new ShareListener() {
            public void onShareSuccess(String msg) { events.add("share:" + msg); }
            public void onShareFail(String msg) { events.add("shareFail:" + msg); }
        };
        ShareInfo info = new ShareInfo();
        info.setCaption("caption");
        platform.share(info, listener);
        await("share:");
        // The success payload is JSON starting with a success field of 1.
        assertTrue(last(), last().startsWith("share:{\"success\":1"));
        // With no active network the next share fails synchronously, with no await, and rgShare
        // below behaves the same way.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        platform.share(info, listener);
        assertEquals("shareFail:Network error!", last());
        // Cleared so the rgShare result is the only event.
        events.clear();
        platform.rgShare(info, new ShareListener() {
            public void onShareSuccess(String msg) { events.add("rgShare:" + msg); }
            public void onShareFail(String msg) { events.add("rgShareFail:" + msg); }
        });
        assertEquals("[rgShareFail:Network error!]", events.toString());
    }

    @Test
    public void socialInviteFriendsAndMyInfo() throws Exception {
        await("init:");
        // A custom function of type social goes to the social plugin, the only one.
        assertEquals("Social", platform.callStringFunction("social", "funcationRetStringTest", ""));
        // invite, getFriendsInfo and getMyInfo all answer synchronously; each result is read with
        // last() and no await.
        platform.invite("hi", new InviteListener() {
            public void onInviteSuccess(String msg) { events.add("invite:" + msg); }
            public void onInviteFail(String msg) { events.add("inviteFail:" + msg); }
        });
        assertEquals("invite:{\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[]}}", last());
        platform.getFriendsInfo(new GetFriendsInfoListener() {
            public void onGetFriendsInfoSuccess(String msg) { events.add("friends:" + msg.contains("SampleFriend")); }
            public void onGetFriendsInfoFail(String msg) { events.add("friendsFail:" + msg); }
        });
        assertEquals("friends:true", last());
        platform.getMyInfo(new GetMyInfoListener() {
            public void onGetMyInfoSuccess(String msg) { events.add("me:" + msg.contains("Sample Player")); }
            public void onGetMyInfoFail(String msg) { events.add("meFail:" + msg); }
        });
        assertEquals("me:true", last());
        events.clear();
        // The only event after clearing is me:true, so callFunction with fbGetMyInfo answers
        // through the GetMyInfoListener registered above.
        platform.callFunction("social", "fbGetMyInfo", "1");
        assertEquals("[me:true]", events.toString());
    }

    @Test
    public void customFunctionsDispatchByParamKind() throws Exception {
        await("init:");
        // An empty param returns the function's default 111111, while a plain string is echoed
        // back.
        assertEquals("111111", platform.callStringFunction("user", "testCustomFunction1", ""));
        assertEquals("abc", platform.callStringFunction("user", "testCustomFunction1", "abc"));
        // A JSON param goes to a JSONObject overload, or else to the String one as text.
        assertEquals("{\"a\":1}", platform.callStringFunction("user", "testCustomFunction1", "{\"a\":1}"));
        // An unknown function name yields an empty string, not an exception.
        assertEquals("", platform.callStringFunction("user", "noSuchFunction", ""));

        RSDKCustomFunctionListener listener = new RSDKCustomFunctionListener() {
            public void onCallBack(String result) { events.add("async:" + result); }
        };
        // With a listener, a function that returns a String answers at once through onCallBack.
        platform.callStringFunction("user", "testCustomFunction1", "x", listener);
        assertEquals("async:x", last());
        // A void function answers later under pluginId + method.
        platform.callStringFunction("user", "testCustomFunction", "", listener);
        // No callback yet: events still hold only the init record and async:x.
        assertEquals(1, events.size() - 1);
        // Delivering a result under that key hands it to the listener kept from the call above;
        // the first argument is null here.
        UserWrapper.onCustomFunctionResult(null, "100001testCustomFunction", "done");
        assertEquals("async:done", last());
    }

    @Test
    public void exitAsksThroughTheUserPlugin() throws Exception {
        await("init:");
        platform.exit(new ExitListener() {
            public void onSdkExit() { events.add("sdkExit"); }
            public void onGameExit() { events.add("gameExit"); }
        });
        // exit shows a dialog instead of calling the ExitListener at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog without calling either ExitListener method.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init:UserPlugin Init Success]", events.toString());
        // Confirming ends the process after onSdkExit; the exit is refused here to observe it.
        SecurityManager refuseExit = new SecurityManager() {
            // checkPermission allows everything else, including removing this manager in finally;
            // only checkExit throws, and its message carries the status.
            public void checkPermission(java.security.Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        };
        System.setSecurityManager(refuseExit);
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            events.add(e.getMessage());
        } finally {
            // Always removed, so later tests run without this manager.
            System.setSecurityManager(null);
        }
        // onSdkExit is recorded before the exit attempt, and the status is 0.
        assertEquals("[init:UserPlugin Init Success, sdkExit, exit 0]", events.toString());
    }

    @Test
    public void noAdPluginAnswersAsTheCodeSays() throws Exception {
        await("init:");
        // The debug set has no ad plugin: checkHasAd answers false synchronously.
        platform.checkHasAd("video", new RSDKPlatformInterface.checkAdListener() {
            public void onCheckEnd(boolean hasAd) { events.add("hasAd:" + hasAd); }
        });
        assertEquals("hasAd:false", last());
        platform.showAd("video", new RSDKPlatformInterface.AdListener() {
            public void onSuccess(String data) { events.add("ad:" + data); }
            public void onFail(String code, String data) { events.add("adFail:" + code + "," + data); }
        });
        // showAd also fails synchronously, with the code and message asserted here.
        assertEquals("adFail:4,no mAdPluginId", last());
    }

    @Test
    public void debugModeRejectsBadProduct() throws Exception {
        await("init:");
        ProductInfo info = new ProductInfo();
        // A price with three decimals is rejected in debug mode, and the rejection shows only a
        // toast.
        info.setPrice("1.234");
        info.setProductId("p1");
        platform.pay(info, new PayListener() {
            public void onPaySuccess(String msg) { events.add("pay:" + msg); }
            public void onPayCancel(String msg) { events.add("payCancel:" + msg); }
            public void onPayFail(String msg) { events.add("payFail:" + msg); }
        });
        // Drains the looper so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败，参数错误：price格式不正确", ShadowToast.getTextOfLatestToast());
        // Only the init event is present: no PayListener method was called.
        assertEquals(1, events.size());
    }

    /**
     * Records each lifecycle method's name into the given list, so tests compare call order
     * through toString.
     */
    private static IActivityCallback recordingCallback(final List<String> calls) {
        return new IActivityCallback() {
            public void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }
            public void onStart() { calls.add("onStart"); }
            public void onRestart() { calls.add("onRestart"); }
            public void onResume() { calls.add("onResume"); }
            public void onPause() { calls.add("onPause"); }
            public void onStop() { calls.add("onStop"); }
            public void onDestroy() { calls.add("onDestroy"); }
            public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
            public void onBackPressed() { calls.add("onBackPressed"); }
            public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged"); }
            public void onSaveInstanceState(Bundle outState) { calls.add("onSaveInstanceState"); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult"); }
            public void onWindowFocusChanged(boolean hasFocus) { calls.add("onWindowFocusChanged"); }
        };
    }
}
