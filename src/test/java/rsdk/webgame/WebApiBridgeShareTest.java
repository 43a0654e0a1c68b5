/*
 * Drives WebApiBridge.share end to end under Robolectric. Each test starts a StandInServer, clears
 * the wrapper singleton by reflection, builds an activity that shows a WebView and the bridge, and
 * initialises the RSDKPlatform singleton, idling the main looper until its init listener answers.
 * The await helper runs an action, then keeps idling the main looper until one of three things
 * happens: the WebView's last loaded URL changes, a new toast shows, or an activity is started for
 * result. Each test then checks the javascript: callback the page received, the toast text or the
 * intent that went out. Because the platform is shared, tearDown destroys it and stops the server.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.peltetra.framework.River37JapanWrapper;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The page's share with the production plugins: the share plugin fetches the picture from the
 * stand-in server and the SDK shares it to Twitter's app, whose answer comes back as an activity
 * result through the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class WebApiBridgeShareTest {
    /**
     * getInstance returns the one shared platform, which is why setUp initialises it again for
     * every test and tearDown calls onDestory each time.
     */
    private final RSDKPlatform platform = RSDKPlatform.getInstance();
    private StandInServer server;
    private String base;
    private Activity activity;
    private WebView webView;
    private WebApiBridge bridge;
    private String init;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // Port 0 binds any free port, and startHttp returns the port actually bound, which every
        // picture URL then carries.
        base = "http://localhost:" + server.startHttp(0) + "/";
        // A new process: no SDK wrapper yet.
        Field wrapper = River37JapanWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        bridge = new WebApiBridge(activity, webView);
        // Debug off selects the production plugins, which the share path under test goes through.
        platform.setDebug(false);
        platform.init(activity, "key", "secret", "private", new InitListener() {
            public void onInitSuccess(String msg) { init = "ok"; }
            public void onInitFail(String msg) { init = "fail " + msg; }
        });
        // Init answers asynchronously: up to 500 rounds of 10 ms (about 5 s of real time), each
        // idling the main looper so posted callbacks can run, ending as soon as init is set.
        for (int i = 0; i < 500 && init == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null here means init never answered in the polling window; a "fail ..." value carries
        // the listener's message.
        assertEquals("ok", init);
    }

    @After
    public void tearDown() {
        platform.onDestory();
        server.stop();
    }

    private IntentForResult share(String picture) throws InterruptedException {
        // The JSON is built by hand; title and desc end up joined in the shared text, so " and
        // more" with its leading space yields "Caption and more".
        return await(() -> bridge.share("{\"title\":\"Caption\",\"desc\":\" and more\",\"imageurl\":\"" + picture + "\"}"));
    }

    /** Runs the action, then the main looper until the page gets a callback, a toast shows or an app is started. */
    private IntentForResult await(Runnable action) throws InterruptedException {
        // Taken before the action so a later change marks a callback to the page; String.valueOf
        // turns a null URL into "null" so the comparison cannot throw.
        String url = shadowOf(webView).getLastLoadedUrl();
        int toasts = ShadowToast.shownToastCount();
        action.run();
        // Up to 1000 rounds of 10 ms, about 10 s; the started intent is returned, or null when the
        // round ended on a page callback or a new toast.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null || !String.valueOf(url).equals(String.valueOf(shadowOf(webView).getLastLoadedUrl()))
                    || ShadowToast.shownToastCount() > toasts) {
                return started;
            }
            Thread.sleep(10);
        }
        // Reached only when none of the three signals appeared in time.
        throw new AssertionError("nothing happened");
    }

    @Test
    public void shareSendsTheFetchedPictureToTwitterAndReportsItsAnswer() throws Exception {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Registering the package in the shadow package manager is what makes it count as
        // installed; shareWithoutTwitterFails leaves this out.
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        IntentForResult sent = share(base + "image/sharelogo.jpg");
        assertEquals("com.twitter.android Caption and more", sent.intent.getPackage() + " " + sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The shared picture is a Uri whose path is the file the plugin downloaded and saved.
        File picture = new File(((Uri) sent.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.getName().endsWith("shareImage.jpg"));
        // The same URL is read again straight from the server and compared byte for byte with the
        // saved file.
        try (InputStream in = new URL(base + "image/sharelogo.jpg").openStream()) {
            assertEquals(Arrays.toString(in.readAllBytes()), Arrays.toString(Files.readAllBytes(picture.toPath())));
        }
        // Feeds the started intent's request code back with RESULT_OK, as the other app would
        // answer; the platform routes it on, and the page should then get the success callback.
        await(() -> platform.onActivityResult(sent.requestCode, Activity.RESULT_OK, null));
        assertEquals("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS,'')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareWithoutTwitterFails() throws Exception {
        // Null means no activity was started, so the wait ended on the callback or the toast.
        assertNull(share(base + "image/sharelogo.jpg"));
        assertEquals("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_FAIL,'') please install TWITTER app!",
                shadowOf(webView).getLastLoadedUrl() + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureThatCannotBeFetchedIsToldByToastAndFails() throws Exception {
        // A path the server has no picture for, so the download fails before any app is chosen.
        assertNull(share(base + "no/picture.jpg"));
        assertEquals("获取图片地址失败 javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_FAIL,'')",
                ShadowToast.getTextOfLatestToast() + " " + shadowOf(webView).getLastLoadedUrl());
    }
}
