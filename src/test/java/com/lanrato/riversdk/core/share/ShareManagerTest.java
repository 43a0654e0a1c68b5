/*
 * Drives the SDK's social shares through a JP37SdkApi against a local StandInServer and checks
 * what reaches the game's callback. Each test calls a share method and then pumps the main looper
 * in await until the SDK either starts an activity for a result or fires the callback. It then
 * hands the SDK a canned result through answer, which routes it back via api.onActivityResult. The
 * server starts once per class, and its base URL goes into the riversdk.awardHost and
 * facebook.graphUrl system properties, so the SDK's HTTP calls reach it. JUnit builds a new
 * instance per test, so results and maps start empty in every test.
 */
package com.lanrato.riversdk.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lanrato.riversdk.core.api.SdkApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.jp37.JP37SdkApi;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.StandInServer;

/**
 * The SDK's shares (plain, Facebook friends and invite, award share) through the SDK API against
 * the stand-in server, with the social apps' answers given to the SDK as activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * Shared by every test; it is started in startServer and stopped only after the last test.
     */
    private static StandInServer server;
    private static String base;
    private final SdkApi api = new JP37SdkApi();
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final List<Map<String, String>> maps = new ArrayList<>();
    private final SDKCallback callback = new SDKCallback() {
        @Override
        public void onResult(int statusCode, Map<String, String> params) {
            // Each callback becomes "status msg", e.g. "-1 cancel", so tests compare whole ordered
            // lists of outcomes; the full params go to maps for checks on other keys.
            results.add(statusCode + " " + params.get("msg"));
            maps.add(params);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        // Port 0 lets the server pick a free port, and startHttp returns it. base always ends with
        // a slash, so paths such as award/7 can be appended directly.
        base = "http://localhost:" + server.startHttp(0) + "/";
        // Set before any test runs, so the SDK builds its requests against this server.
        // awardShareEndsWhenTheServerSendsNoData swaps the award host and restores it in its
        // finally block.
        System.setProperty("riversdk.awardHost", base);
        System.setProperty("facebook.graphUrl", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // A freshly started activity per test, so intents started for a result in one test never
        // show up in the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so the SDK sees the app as
        // installed and can target it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until an activity is started for a result or a result arrives. */
    private IntentForResult await(boolean forIntent) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds. The SDK's background work
        // posts back to the main looper, so each pass drains that looper first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // With forIntent true the loop waits for a started activity. With false it waits for
            // the first callback, and the returned intent, possibly null, is ignored by the
            // caller.
            if (forIntent ? started != null : !results.isEmpty()) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing happened; results " + results);
    }

    private void answer(IntentForResult started, int resultCode, Intent data) {
        // Uses the request code the SDK chose, so the SDK matches the answer to its pending share.
        api.onActivityResult(activity, started.requestCode, resultCode, data);
    }

    /** Anything but a local file is shared as the link; the app's cancel is -1. */
    @Test
    public void shareOfALinkSendsItAsTextAndReportsCancel() throws Exception {
        install("com.kakao.talk");
        // An empty image path and a web link: the SDK sends the caption and link joined by a
        // newline as EXTRA_TEXT, with no stream.
        api.sqSDKShareToSocialAPP(activity, SocialType.KAKAO_TYPE, "caption", "", "https://link.example/", callback);
        IntentForResult sent = await(true);
        assertEquals("com.kakao.talk caption\nhttps://link.example/ null", sent.intent.getPackage() + " "
                + sent.intent.getStringExtra(Intent.EXTRA_TEXT) + " " + sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        answer(sent, Activity.RESULT_CANCELED, null);
        // A cancelled result maps to status -1 with msg "cancel".
        assertEquals(Arrays.asList("-1 cancel"), results);
    }

    @Test
    public void facebookFriendInfoLogsInAndListsTheOtherPlayers() throws Exception {
        // The response is closed unread, so only the request's effect on the server matters for
        // the friend list checked below.
        new URL(base + "me?access_token=friend.token").openStream().close();
        api.sqSDKFBInGameFriendInfo(activity, callback);
        IntentForResult login = await(true);
        assertEquals("com.facebook.LOGIN", login.intent.getAction());
        // The login intent itself is returned as the result data.
        answer(login, Activity.RESULT_OK, login.intent);
        // The friend lookup runs over HTTP after login, so the looper is pumped again until the
        // callback arrives.
        await(false);
        assertEquals("1 success", results.get(0));
        // The friend list comes back as a JSON array string under the friends key.
        JSONArray friends = new JSONArray(maps.get(0).get("friends"));
        assertTrue(friends.toString(), friends.toString().contains("\"fbid\":\"friend\""));
    }

    @Test
    public void facebookInviteReportsTheRequestAndItsFriends() throws Exception {
        api.sqSDKInviteFBFriends(activity, "Join", "Play with me", callback);
        IntentForResult request = await(true);
        assertEquals("Play with me", request.intent.getStringExtra("message"));
        // The result carries the request id and the recipients. The SDK joins the recipients with
        // commas, so 7 and 8 become "7,8" in friendsId.
        answer(request, Activity.RESULT_OK, new Intent().putExtra("request", "r1")
                .putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("7", "8"))));
        // There is no await here because the invite callback is already recorded when
        // onActivityResult returns.
        assertEquals("1 invite success", results.get(0));
        assertEquals("r1 7,8", maps.get(0).get("requestId") + " " + maps.get(0).get("friendsId"));
    }

    @Test
    public void awardShareThroughFacebookUploadsSharesAndClaimsTheReward() throws Exception {
        SdkConfigManager.getInstance().load(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        File image = File.createTempFile("award", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        LaunchTracker.getInstance().setRoleInfo("s1", "r1", "Bob");
        // An image path plus the id 7 makes this an award share. The dialog's link is award/7 on
        // the award host, and its picture is served by the server.
        api.sqSDKShareToSocialAPP(activity, SocialType.FACEBOOK_TYPE, "", "", "", image.getPath(), "7", callback);
        IntentForResult dialog = await(true);
        assertEquals("com.facebook.platform.SHARE", dialog.intent.getAction());
        assertEquals(base + "award/7", dialog.intent.getStringExtra("link"));
        // Reading the picture URL back returns exactly the four bytes written, so the upload
        // reached the server intact.
        try (InputStream in = new URL(dialog.intent.getStringExtra("picture")).openStream()) {
            assertEquals(Arrays.toString(new byte[]{1, 2, 3, 4}), Arrays.toString(in.readAllBytes()));
        }
        answer(dialog, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
        await(false);
        // After the post id comes back, the only callback is "1 reward granted".
        assertEquals(Arrays.asList("1 reward granted"), results);
    }

    /** Award host answers of result 1 without their data: the share ends with code 0, and the next share runs. */
    @Test
    public void awardShareEndsWhenTheServerSendsNoData() throws Exception {
        SdkConfigManager.getInstance().load(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        String image = File.createTempFile("award", ".jpg").getPath();
        LaunchTracker.getInstance().setRoleInfo("s1", "r1", "Bob");
        // A well-formed time answer carrying the current epoch seconds, kept for the second share.
        String time = "{\"result\":1,\"data\":{\"timestamp\":" + System.currentTimeMillis() / 1000 + "}}";
        // Both routes under /bare/ answer result 1 with no data, and awardHost is pointed at
        // /bare/ so the SDK reaches them.
        server.route("/bare/common/time", exchange -> StandInServer.send(exchange, 200, "application/json", "{\"result\":1}"));
        server.route("/bare/ingame/get_share_content", exchange -> StandInServer.send(exchange, 200, "application/json", "{\"result\":1}"));
        System.setProperty("riversdk.awardHost", base + "bare/");
        try {
            // Each share past the guard against repeated taps (of this test or one before it).
            Thread.sleep(1000);
            api.sqSDKShareToSocialAPP(activity, SocialType.FACEBOOK_TYPE, "", "", "", image, "7", callback);
            await(false);
            // The first share stops at the time call with status 0 and "no server time";
            // await(false) returned on that callback alone.
            assertEquals(Arrays.asList("0 no server time"), results);
            results.clear();
            // Now the time call succeeds, so the second share gets past it and stops at
            // get_share_content instead.
            server.route("/bare/common/time", exchange -> StandInServer.send(exchange, 200, "application/json", time));
            Thread.sleep(1000);
            api.sqSDKShareToSocialAPP(activity, SocialType.FACEBOOK_TYPE, "", "", "", image, "7", callback);
            await(false);
            assertEquals(Arrays.asList("0 no share content"), results);
        } finally {
            // Restores the shared award host for the other tests, even when an assertion fails.
            System.setProperty("riversdk.awardHost", base);
        }
    }
}
