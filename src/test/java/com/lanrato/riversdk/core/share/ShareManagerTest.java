package com.lanrato.riversdk.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.jp37.share.JPShareAction;
import com.lanrato.riversdk.core.model.SdkConfigManager;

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
 * The SDK's shares (plain, Facebook friends and invite, award share) against the stand-in server,
 * with the social apps' answers given as activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private static StandInServer server;
    private static String base;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final List<Map<String, String>> maps = new ArrayList<>();
    private final SDKCallback callback = new SDKCallback() {
        @Override
        public void onResult(int statusCode, Map<String, String> params) {
            results.add(statusCode + " " + params.get("msg"));
            maps.add(params);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        base = "http://localhost:" + server.startHttp(0) + "/";
        System.setProperty("riversdk.awardHost", base);
        System.setProperty("facebook.graphUrl", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until an activity is started for a result or a result arrives. */
    private IntentForResult await(boolean forIntent) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (forIntent ? started != null : !results.isEmpty()) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing happened; results " + results);
    }

    private void answer(IntentForResult started, int resultCode, Intent data) {
        ShareManager.getInstance().onActivityResult(activity, started.requestCode, resultCode, data);
    }

    @Test
    public void shareToTwitterSendsTheImageAndReportsTheAppsAnswer() throws Exception {
        install("com.twitter.android");
        File image = File.createTempFile("share", ".jpg");
        ShareManager.getInstance().shareToSocialApp(activity, SocialType.TWITTER_TYPE, "caption", "", image.getPath(), callback);
        IntentForResult sent = await(true);
        assertEquals("com.twitter.android", sent.intent.getPackage());
        assertEquals(Uri.fromFile(image), sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("caption", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        answer(sent, Activity.RESULT_OK, null);
        ShareManager.getInstance().shareToSocialApp(activity, SocialType.TWITTER_TYPE, "again", "", "https://link.example/", callback);
        answer(await(true), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("1 share success", "-1 cancel"), results);
    }

    @Test
    public void shareWithoutTheAppFails() {
        ShareManager.getInstance().shareToSocialApp(activity, SocialType.KAKAO_TYPE, "t", "d", "https://link.example/", callback);
        assertEquals(Arrays.asList("0 please install KAKAO app!"), results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void facebookFriendInfoLogsInAndListsTheOtherPlayers() throws Exception {
        new URL(base + "me?access_token=friend.token").openStream().close();
        ShareManager.getInstance().getFacebookFriendInfo(activity, callback);
        IntentForResult login = await(true);
        assertEquals("com.facebook.LOGIN", login.intent.getAction());
        answer(login, Activity.RESULT_OK, login.intent);
        await(false);
        assertEquals("1 success", results.get(0));
        JSONArray friends = new JSONArray(maps.get(0).get("friends"));
        assertTrue(friends.toString(), friends.toString().contains("\"fbid\":\"friend\""));
    }

    @Test
    public void facebookInviteReportsTheRequestAndItsFriends() throws Exception {
        ShareManager.getInstance().inviteFacebookFriends(activity, "Join", "Play with me", callback);
        IntentForResult request = await(true);
        assertEquals("Play with me", request.intent.getStringExtra("message"));
        answer(request, Activity.RESULT_OK, new Intent().putExtra("request", "r1")
                .putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("7", "8"))));
        assertEquals("1 invite success", results.get(0));
        assertEquals("r1 7,8", maps.get(0).get("requestId") + " " + maps.get(0).get("friendsId"));
    }

    @Test
    public void awardShareThroughFacebookUploadsSharesAndClaimsTheReward() throws Exception {
        SdkConfigManager.getInstance().load(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        File image = File.createTempFile("award", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        new JPShareAction(activity, SocialType.FACEBOOK_TYPE, callback)
                .shareImageWithAward(new ShareAwardInfo("7", "s1", "r1", "Bob"), image.getPath());
        IntentForResult dialog = await(true);
        assertEquals("com.facebook.platform.SHARE", dialog.intent.getAction());
        assertEquals(base + "award/7", dialog.intent.getStringExtra("link"));
        try (InputStream in = new URL(dialog.intent.getStringExtra("picture")).openStream()) {
            assertEquals(Arrays.toString(new byte[]{1, 2, 3, 4}), Arrays.toString(in.readAllBytes()));
        }
        answer(dialog, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
        await(false);
        assertEquals(Arrays.asList("1 reward granted"), results);
    }
}
