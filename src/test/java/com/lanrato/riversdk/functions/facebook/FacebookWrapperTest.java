/*
 * Checks FacebookWrapper against the Facebook SDK under Robolectric. Each call starts an activity
 * for a result; the test reads that intent through started and answers with
 * wrapper.onActivityResult using the same request code. Graph API requests go to the local
 * StandInServer, whose address is set in facebook.graphUrl once per class. Every callback outcome
 * is appended to results as one string, so a test checks the whole sequence of successes, failures
 * and cancels at once.
 */
package com.lanrato.riversdk.functions.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * FacebookWrapper's login, profile, requests and shares on the Facebook stand-in, with Facebook's
 * answers given as activity results and the Graph API from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookWrapperTest {
    private static StandInServer server;
    private final FacebookWrapper wrapper = new FacebookWrapper();
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    /**
     * One recorder for any result type. A Bundle is reduced to its KEY_NAME value and anything
     * else is printed as is, so a Bundle without a name or null data both give "ok null".
     */
    private <T> FacebookWrapper.ResultCallback<T> record() {
        return new FacebookWrapper.ResultCallback<T>() {
            public void onSuccess(T data) {
                results.add("ok " + (data instanceof Bundle ? ((Bundle) data).getString(FacebookWrapper.KEY_NAME) : data));
            }

            public void onFailed(int errcode, String errmsg) {
                results.add(errcode + " " + errmsg);
            }

            public void onCancel() {
                results.add("cancel");
            }
        };
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty("facebook.graphUrl", "http://localhost:" + server.startHttp(0) + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init is given each new activity before any login or share is made.
        wrapper.init(activity);
    }

    private IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void loginWithProfileReadsTheGraphProfileAndLogoutForgetsTheToken() throws Exception {
        // With true, the intent asks for a web-view-only login with public_profile and
        // user_friends.
        wrapper.login(activity, true, 2, this.<Bundle>record());
        IntentForResult login = started();
        assertEquals("WEB_VIEW_ONLY " + Arrays.asList("public_profile", "user_friends"),
                login.intent.getStringExtra("login_behavior") + " " + login.intent.getStringArrayListExtra("permissions"));
        // The login intent itself is returned as the result data.
        wrapper.onActivityResult(login.requestCode, Activity.RESULT_OK, login.intent);
        // The profile is fetched over HTTP, so the test waits up to 300 passes of 10 ms, pumping
        // the main looper each time.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The profile's name is expected to end with the user_id the login intent carried.
        assertEquals("ok Facebook user " + login.intent.getStringExtra("user_id"), results.get(0));
        wrapper.logout();
        // logout leaves the SDK with no current access token.
        assertNull(AccessToken.getCurrentAccessToken());
        wrapper.login(activity, false, 0, this.<Bundle>record());
        login = started();
        wrapper.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        // A cancelled login with an error extra reports code 0 and the exception's text.
        assertEquals("0 com.facebook.FacebookAuthorizationException: denied", results.get(1));
    }

    @Test
    public void giftRequestSharesAndMessengerGoThroughTheirDialogs() throws Exception {
        wrapper.sendGameRequest(activity, "Gift", "For you", "gold:10", new String[]{"1", "2"}, this.<Bundle>record());
        IntentForResult request = started();
        // Recipients are joined with commas, and the gift goes out as a SEND action carrying its
        // data string.
        assertEquals("1,2 SEND gold:10", request.intent.getStringExtra("to") + " "
                + request.intent.getStringExtra("action_type") + " " + request.intent.getStringExtra("data"));
        // The request's result Bundle has no KEY_NAME, hence the first "ok null".
        wrapper.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("request", "r9"));
        File image = File.createTempFile("photo", ".jpg");
        // Without the Facebook app installed, both this photo share and the messenger share fail
        // with -2 and start nothing.
        wrapper.sharePhoto(activity, image.getPath(), this.<Bundle>record());
        wrapper.shareViaMessenger(activity, "https://game.example/", this.<String>record());
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
        wrapper.sharePhoto(activity, image.getPath(), this.<Bundle>record());
        IntentForResult photo = started();
        assertEquals(Arrays.asList(Uri.fromFile(image).toString()), photo.intent.getStringArrayListExtra("photos"));
        wrapper.onActivityResult(photo.requestCode, Activity.RESULT_OK, new Intent().putExtra("postId", "p2"));
        // The same result arrives twice, yet only one "ok null" is recorded for the photo share,
        // so its callback fires once.
        wrapper.onActivityResult(photo.requestCode, Activity.RESULT_OK, new Intent().putExtra("postId", "p2"));
        wrapper.shareLink(activity, "https://game.example/", "Title", "Text", "https://game.example/p.jpg", this.<String>record());
        IntentForResult link = started();
        assertEquals("https://game.example/ Title Text https://game.example/p.jpg", link.intent.getStringExtra("link") + " "
                + link.intent.getStringExtra("title") + " " + link.intent.getStringExtra("description") + " " + link.intent.getStringExtra("picture"));
        // The link share uses a String callback, so the post id p3 is recorded.
        wrapper.onActivityResult(link.requestCode, Activity.RESULT_OK, new Intent().putExtra("postId", "p3"));
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(activity.getPackageManager()).installPackage(messenger);
        // With the messenger package installed, the share opens the MESSAGE dialog carrying the
        // link.
        wrapper.shareViaMessenger(activity, "https://game.example/", this.<String>record());
        IntentForResult message = started();
        assertEquals("com.facebook.platform.MESSAGE https://game.example/", message.intent.getAction() + " " + message.intent.getStringExtra("link"));
        // A cancelled result with no data ends in onCancel.
        wrapper.onActivityResult(message.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ok null", "-2 please install Facebook app!", "-2 please install Facebook app!", "ok null",
                "ok p3", "cancel"), results);
    }
}
