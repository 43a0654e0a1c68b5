/*
 * Drives the game shell end to end through Shell: each test fills settings, launches MainActivity,
 * then sends bridge calls by name with a JSON argument array, or user actions prefixed with @, and
 * checks the text lines the shell reports back (load:, js:, return:, activity:, dialog:,
 * resource:). launch must run first in every shell test, because it records host and the WebSocket
 * address that later lines and assertions build on. Some tests also read SharedPreferences, files,
 * the clipboard or static MainActivity fields directly. tearDown resets the process-wide state a
 * launch leaves behind.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rsdk.webgame.cachewebviewlib.CacheWebView;
import start.Shell;

/**
 * The shell's jobs as the start command drives them: the app launched from its manifest with the
 * stand-in server, then WebApiBridge calls and the user's actions, checked by what the page gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Shell.RecordingWebView.class)
public class MainActivityTest {
    private final Shell shell = new Shell();
    /**
     * Launch options handed to shell.launch: keys starting with shell. configure the device, keys
     * starting with meta. configure the app, and launch adds ws itself.
     */
    private final Map<String, String> settings = new HashMap<>();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Base http URL of the local server, read from the launch output; null until launch has run.
     */
    private String host;

    /**
     * MainActivity.abTestSubAppId is static and the system property is process-wide, so both are
     * reset here; otherwise one test's A/B group or fullscreen setting would carry into the next.
     */
    @After
    public void tearDown() {
        shell.stop();
        System.clearProperty("standin.noFullscreenModels");
        MainActivity.abTestSubAppId = "";
    }

    private String launch() throws Exception {
        // With a permissions mode set, the launcher shows a dialog before any page loads, so the
        // shell waits for the first dialog line instead of the first load line.
        shell.expect(settings.containsKey("shell.permissions") ? "dialog: " : "load: ");
        String out = String.join("\n", shell.launch(settings));
        Matcher m = Pattern.compile("stand-in: (http://localhost:\\d+) ws://(localhost:\\d+)").matcher(out);
        assertTrue(out, m.find());
        host = m.group(1);
        settings.put("ws", m.group(2));
        return out;
    }

    /**
     * Passes an empty expectation, for lines whose output is already there when shell.run returns.
     */
    private String run(String line) throws Exception {
        return run(line, "");
    }

    /** Runs a line whose answer comes from another thread, waiting for it. */
    private String run(String line, String expected) throws Exception {
        // The expectation is set before the line runs so an answer arriving early on the other
        // thread is not missed.
        shell.expect(expected);
        return String.join("\n", shell.run(line));
    }

    @Test
    public void plainLaunchLoadsTheGameUrlAndAnswersDeviceQueries() throws Exception {
        String out = launch();
        assertTrue(out, out.contains("activity: rsdk.webgame.MainActivity"));
        // The v parameter is only matched as digits, since its value changes between launches.
        assertTrue(out, out.matches("(?s).*load: " + host + "/game/index.html\\?bundle=com.jp.kpjz&v=\\d+.*"));
        // The flag defaults to false here, so true proves the launch wrote it; compare the
        // cross-zone test, which lists the Robolectric device model as one that gets no
        // fullscreen.
        assertTrue(app.getSharedPreferences("flag", 0).getBoolean("fullscreen", false));

        out = run("getDeviceInfo []");
        assertTrue(out, out.contains("RSDKClient.getDeviceInfoCallback('{\"operatorName\""));
        assertTrue(out, out.contains("\"packageName\":\"com.jp.kpjz\",\"versionName\":\"1.0\",\"versionCode\":1}')"));
        assertEquals("return: 0", run("getDeviceId []"));
        assertEquals("return: 1", run("getNetworkStatus []"));
        assertEquals("return: 35", run("getAndroidAPILevel []"));
        // getVersion both returns the value and calls the page's callback, guarded by a check that
        // the callback exists.
        assertEquals("return: 1\njs: RSDKClient.getVersionCallback && RSDKClient.getVersionCallback('1')", run("getVersion []"));
        assertEquals("return: 1\njs: RSDKClient.getVersionCodeCallback && RSDKClient.getVersionCodeCallback('1')", run("getVersionCode []"));
        assertEquals("return: 3701001\njs: RSDKClient.getSubAppIdCallback('3701001')", run("getSubAppId []"));
    }

    @Test
    public void pageCommandsAndUserActionsReachTheDeviceAndThePage() throws Exception {
        // The production plugin set handles the share, and the installed package lets the SEND
        // intent find an app to answer it.
        settings.put("shell.plugins", "production");
        settings.put("shell.installed", "com.twitter.android");
        launch();
        // Twitter's app, on the device, answers the share.
        run("@answer ok");
        String out = run("share [\"{\\\"title\\\":\\\"t\\\",\\\"imageurl\\\":\\\"" + host + "/image/sharelogo.jpg\\\"}\"]", "shareCallback");
        assertTrue(out, out.endsWith("activity: android.intent.action.SEND null\njs: RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS,'')"));
        run("copyToClipboard [\"{\\\"msg\\\":\\\"code 42\\\"}\"]");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        run("keepScreenOn []");
        assertTrue(MainActivity.webView.getKeepScreenOn());
        // A same-origin loadUrl is loaded straight into the WebView with no intent.
        assertEquals("load: " + host + "/game/next.html", run("loadUrl [\"{\\\"url\\\":\\\"" + host + "/game/next.html\\\"}\"]"));
        // With an empty JSON object, openUrl falls back to the store page of the app's own
        // package.
        assertEquals("activity: android.intent.action.VIEW market://details?id=com.jp.kpjz", run("openUrl [\"{}\"]"));
        // Navigation off the game host is overridden and handed to the system as a VIEW intent,
        // while a URL on the game host is overridden and reloaded in the WebView.
        assertEquals("override: true\nactivity: android.intent.action.VIEW https://help.example/faq?topic=gameArea",
                run("@navigate https://help.example/faq?topic=gameArea"));
        assertEquals("override: true\nload: " + host + "/game/index.html?gameArea=3701002",
                run("@navigate " + host + "/game/index.html?gameArea=3701002"));
        // Returning false from onJsConfirm and onJsPrompt leaves these dialogs to the WebView's
        // default handling.
        assertFalse(shadowOf(MainActivity.webView).getWebChromeClient().onJsConfirm(MainActivity.webView, host, "Quit?", null));
        assertFalse(shadowOf(MainActivity.webView).getWebChromeClient().onJsPrompt(MainActivity.webView, host, "Name?", "", null));
        // This URL opens in SecondWebViewActivity rather than in the system browser.
        assertEquals("override: true\nactivity: rsdk.webgame.SecondWebViewActivity url=https://m.vk.com/club1\n"
                + "load: https://m.vk.com/club1", run("@navigate https://m.vk.com/club1"));
        // Only the second back press is checked; the first one's output is ignored.
        run("@back");

        assertTrue(run("@back").contains("RSDKClient.appOnBackPressedCallback()"));
        assertTrue(run("@stop").contains("RSDKClient.appForegroundStatusChangeCallback('0')"));
        assertTrue(run("@start").contains("RSDKClient.appForegroundStatusChangeCallback('1')"));

        run("setDebugEnabled []");
        // The default passed here is false and below it is true, so each assertion proves a value
        // was actually written rather than the key being absent.
        assertTrue(app.getSharedPreferences("game_data", 0).getBoolean("debug_enable", false));
        run("disposeDebugEnabled []");
        assertFalse(app.getSharedPreferences("game_data", 0).getBoolean("debug_enable", true));

        // Eight taps given as x y pairs: (10,10) (300,10) (10,10) (300,10) (10,10) (10,10)
        // (300,10) (300,10), which is corner sequence 1 2 1 2 1 1 2 2. The pattern opens a
        // password dialog, and the positive button then reloads the game with test=1.
        assertEquals("dialog: 请输入密码 | 取消 | 确定", run("@tap 10 10 300 10 10 10 300 10 10 10 10 10 300 10 300 10"));
        run("@type PASSWORD_PLACEHOLDER");
        assertEquals("load: " + host + "/game/index.html?test=1", run("@click positive"));
        // The pattern again, half a second between taps.
        for (String corner : "1 2 1 2 1 1 2 2".split(" ")) {
            // Shows that taps half a second apart still count as the pattern; the bare @tap below
            // only reads the dialog it opened.
            Thread.sleep(500);
            MainActivity.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corner.equals("1") ? 10 : 300, 10, 0));
        }
        assertEquals("dialog: 请输入密码 | 取消 | 确定", run("@tap"));

        // goExit's dialog appears asynchronously, so the shell waits for it.
        assertEquals("dialog: ゲーム終了 | ゲームを終了しますか？ | キャンセル | OK", run("goExit []", "dialog: "));
    }

    @Test
    public void abTestLaunchSwitchesGroupAndLogsInWithAllGroups() throws Exception {
        // With a GetGameUrl in the manifest, the launch asks that URL for the game URL and picks
        // one of two sub-app groups.
        settings.put("meta.GetGameUrl", "http://localhost:8418/ab_url");
        String out = launch();
        Matcher m = Pattern.compile("load: " + host + "/game/index.html\\?sub_app_id=(\\d+)&v=\\d+").matcher(out);
        assertTrue(out, m.find());
        // Either group may come back, so the test picks the other one to switch to.
        String other = m.group(1).equals("3701001") ? "3701002" : "3701001";
        assertEquals("return: " + m.group(1), run("getSubAppId []").split("\n")[0]);

        // Switching groups reloads the page with the new sub_app_id.
        out = run("setABTestFlag [\"{\\\"sub_app_id\\\":\\\"" + other + "\\\"}\"]", "load: ");
        assertTrue(out, out.startsWith("load: " + host + "/game/index.html?sub_app_id=" + other + "&v="));
        out = run("login [\"it's cd\"]", "loginCallback");
        assertTrue(out, out.startsWith("js: RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,'{\"userId\":\"debug_"));
        // The apostrophe in the custom data is escaped as \' so it stays inside the JS string
        // literal.
        assertTrue(out, out.contains("\"custom_data\":\"it\\'s cd\""));
        assertTrue(out, out.endsWith("\"all_ab_subs\":[\"3701001\",\"3701002\"]}')"));
        out = run("logout []", "loginCallback");
        assertTrue(out, out.startsWith("js: RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS,'ACCOUNTSWITCH_SUCCESS')"));

        // A group the server lacks: the manifest's game URL.
        out = run("setABTestFlag [\"{\\\"sub_app_id\\\":\\\"3709999\\\"}\"]", "load: ");
        assertTrue(out, out.contains("load: " + host + "/game/index.html?v="));
    }

    @Test
    public void crossZoneLaunchAddsTheAreaAndThePageChangesIt() throws Exception {
        settings.put("meta.CROSS_ZONE_SWITCH", "true");
        System.setProperty("standin.noFullscreenModels", "robolectric");
        String out = launch();
        assertTrue(out, out.contains("load: " + host + "/game/index.html?bundle=com.jp.kpjz&countryCode=US&gameLanguage=en"
                + "&gameArea=3701002&isFirstLogin=true&area=us&v="));
        assertFalse(app.getSharedPreferences("flag", 0).getBoolean("fullscreen", true));

        // The page's chosen area and language trigger a reload. isFirstLogin becomes false and
        // area is left empty.
        out = run("reciveCommonSubAppId [\"{\\\"commonSubAppId\\\":\\\"3701001\\\",\\\"gameLanguage\\\":\\\"ja\\\"}\"]");
        assertTrue(out, out.startsWith("load: " + host + "/game/index.html?bundle=com.jp.kpjz&countryCode=US&gameLanguage=ja"
                + "&gameArea=3701001&isFirstLogin=false&area=&v="));
        assertEquals("return: 3701001", run("getSubAppId []").split("\n")[0]);
    }

    /** The lookup of the device's area fails: the default area's game. */
    private void crossZoneLaunchWithAreaLookup(String url) throws Exception {
        // Both callers reach a failing area lookup: one because nothing listens on port 1, the
        // other because the URL returns a page instead of area data. Either way the launch falls
        // back to countryCode JP and gameArea 3701001, not the US answer the working lookup gives.
        settings.put("meta.CROSS_ZONE_SWITCH", "true");
        settings.put("meta.CrossZoneGetCommonSupAppIdUrl", url);
        String out = launch();
        assertTrue(out, out.contains("load: " + host + "/game/index.html?bundle=com.jp.kpjz&countryCode=JP&gameLanguage=en"
                + "&gameArea=3701001&isFirstLogin=true&area=&v="));
    }

    @Test
    public void crossZoneLaunchWithoutTheAreaServerLoadsTheDefaultArea() throws Exception {
        crossZoneLaunchWithAreaLookup("http://localhost:1/game/area");
    }

    @Test
    public void crossZoneLaunchWithAPageForTheAreaLoadsTheDefaultArea() throws Exception {
        crossZoneLaunchWithAreaLookup("http://localhost:8418/game/index.html");
    }

    @Test
    public void keyboardWorkaroundResizesTheActivityItIsAttachedTo() {
        // A bare Activity is enough because the workaround only needs its content frame and a
        // child view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The workaround acts on the top task's activity, so the shadow ActivityManager reports
        // this activity as top.
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        Bug5497Workaround.attach(activity);
        View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.requestLayout();
        // Idling the main looper runs the pending layout and any listener the workaround
        // installed; after that the child's height parameter is set to the root view's height.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(content.getRootView().getHeight(), content.getLayoutParams().height);
    }

    @Test
    public void crc32ResourcesAreCachedUntilThePageClearsThem() throws Exception {
        launch();
        String body = "var resource = '/game/res/main.js';";
        CRC32 crc = new CRC32();
        crc.update(body.getBytes("UTF-8"));
        String url = host + "/game/res/main.js?crc32=" + Long.toHexString(crc.getValue());
        File cached = new File(app.getFilesDir(), "com.jp.kpjz/newCache/" + url.replace("/", "").replace("?", ""));

        // The charset suffix is dropped so only the MIME type and body are compared.
        assertEquals("resource: application/javascript " + body, run("@fetch " + url).replace("; charset=utf-8", ""));
        assertTrue(cached.exists());
        run("clearFileCache [\"" + url + "\"]");
        assertFalse(cached.exists());
        run("@fetch " + url);
        // After the refetch has cached the file again, clearDirCache removes the whole cache
        // directory's contents.
        run("clearDirCache []");
        assertFalse(cached.exists());

        run("closeCustomCache []");
        // With the custom cache closed, the request is not intercepted at all. openCustomCache
        // with 60 turns interception and caching back on.
        assertEquals("resource: none", run("@fetch " + url));
        run("openCustomCache [60]");
        run("@fetch " + url);
        assertTrue(cached.exists());
    }

    @Test
    public void cacheLayoutKeepsPagesInTheWebViewCacheUnderThePageControls() throws Exception {
        // This meta flag makes MainActivity build a CacheWebView, which stores one file per
        // fetched URL under cacheDir/CacheWebView.
        settings.put("meta.RSDKClient_USE_CACHE", "true");
        launch();
        assertTrue(MainActivity.webView instanceof CacheWebView);
        File dir = new File(app.getCacheDir(), "CacheWebView");
        String url = host + "/game/res/logo.js";

        run("@fetch " + url);
        assertEquals(1, dir.list().length);
        run("deleteCacheByUrl [\"" + url + "\"]");
        assertEquals(0, dir.list().length);

        assertEquals("return: 0", run("getDisableCache []"));
        run("setDisableCache [\"1\"]");
        assertEquals("return: 1", run("getDisableCache []"));
        // With caching disabled, no cached response is served for the fetch.
        assertEquals("resource: none", run("@fetch " + url));
        run("setDisableCache [\"0\"]");
        run("@fetch " + url);
        run("clearCache [\"0\"]");
        assertEquals(0, dir.list().length);

        // The method names, with their spelling, are the bridge's own.
        run("setEnableCacheForver [\"1\"]");
        assertEquals("return: 1", run("getEnableCacheForver []"));
    }

    @Test
    public void webSocketTalksToTheStandInPeer() throws Exception {
        launch();
        // The socket is keyed by the name sock, and every callback is called on the page object of
        // that name.
        run("createWebSocket [\"sock\"]");
        assertEquals("js: sock.webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_SUCCEED,\"Connect Succed\")",
                run("connectWebSocket [\"sock\", \"ws://" + settings.get("ws") + "\"]", "webSocketCallback"));
        // The peer echoes the message back; the single quotes pass through unescaped because the
        // callback wraps the text in double quotes.
        assertEquals("js: sock.webSocketCallback(RSDKCode.RET_WEBSOCKET_RECEIVE_MSG_SUCCEED,\"hello 'you'\")",
                run("sendWebSocketMessage [\"sock\", \"hello 'you'\"]", "webSocketCallback"));
        assertEquals("js: sock.webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_DIS,\"DisConnect\")",
                run("disconnectWebSocket [\"sock\"]", "webSocketCallback"));
    }

    @Test
    public void debugPluginSetAnswersSharesCustomFunctionsAndAds() throws Exception {
        launch();
        assertTrue(run("share [\"{\\\"title\\\":\\\"t\\\"}\"]", "shareCallback").contains("RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS,"));
        run("callFunction [\"user\", \"testCustomFunction\", \"p\"]");
        assertEquals("return: abc\njs: RSDKClient['testCustomFunction1Callback']('abc')",
                run("callStringFunction [\"user\", \"testCustomFunction1\", \"abc\"]"));
        // The apostrophe is escaped so the argument stays a valid single-quoted JS string.
        assertEquals("js: RSDKClient['testCustomFunction1Callback']('it\\'s')",
                run("callCustomFunctionWithCallback [\"user\", \"testCustomFunction1\", \"it's\"]"));
        assertEquals("js: RSDKClient.checkHasAdCallback('2')", run("checkHasAd [\"video\"]"));
        assertEquals("js: RSDKClient.showAdCallback('{\"code\":\"4\",\"data\":\"no mAdPluginId\"}')", run("showAd [\"video\"]"));
    }

    @Test
    public void launcherAsksForPermissionsUntilTheyAreGranted() throws Exception {
        // In rationale mode the launcher shows its explanation dialog before MainActivity starts;
        // denying and retrying leads to a dialog that sends the user to settings.
        settings.put("shell.permissions", "rationale");
        String out = launch();
        assertTrue(out, out.endsWith("dialog: 権限のお願い | ゲームを始めるには、アカウントとストレージの権限が必要です。 | 終了 | もう一度"));
        assertFalse(out, out.contains("MainActivity"));
        run("@permissions deny");
        out = run("@press もう一度", "dialog: ");
        assertTrue(out, out.endsWith("dialog: 権限の設定 | 設定画面で権限を許可してください。 | 設定を開く"));
        run("@permissions grant");
        // The positive button opens the app's details settings. The permissions granted there let
        // the launcher continue to MainActivity.
        out = run("@click positive", "load: ");
        assertTrue(out, out.contains("activity: android.settings.APPLICATION_DETAILS_SETTINGS package:com.jp.kpjz\n"
                + "permissions: grant [android.permission.GET_ACCOUNTS, android.permission.WRITE_EXTERNAL_STORAGE]\n"
                + "activity: rsdk.webgame.MainActivity"));
    }
}
