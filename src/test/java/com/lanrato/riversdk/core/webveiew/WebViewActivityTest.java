/*
 * Exercises WebViewActivity as the SDK opens it. Each test makes the SDK start the activity from
 * the game, then builds it in Robolectric from the exact intent that was started, through open.
 * From there it checks the loaded URL and script bridge, the toolbar, the file chooser's result
 * path, the SSL error prompt, the WebViewPool and the offline cache answered by
 * shouldInterceptRequest. setUp records a logged-in user and role in LaunchTracker before every
 * test, because the SDK pages carry the login name in their URLs.
 */
package com.lanrato.riversdk.core.webveiew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.webveiew.manager.CacheManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil.WebType;
import com.lanrato.riversdk.jp37.model.JPJSMethod;
import com.lanrato.riversdk.jp37.web.WebPageLauncher;
import com.lanrato.riversdk.jp37.webview.JPWebviewToolBar;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/**
 * The SDK's web pages in WebViewActivity: opening, the script bridge, the toolbar, the file
 * chooser, the SSL prompt and the offline cache.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The login name MVFN:player1 is the value showsPage expects in the loginName query
        // parameter.
        LaunchTracker.getInstance().trackLogin("u1", "MVFN:player1", "token1", "ja", "");
        LaunchTracker.getInstance().setRoleInfo("s1", "r1", "Hero");
    }

    /** Starts the page the game asked for, as Android would. */
    private WebViewActivity open() {
        // Each call consumes one started intent, so a test needs one open per SDK call that starts
        // a page.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree that returns the first view of the given type, or null
     * when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page shows the passport's direct login forwarding to the page, with the bridge; the toolbar closes it. */
    private void showsPage(String page, String route) {
        WebViewActivity activity = open();
        ShadowWebView web = shadowOf(activity.getWebView());
        Uri url = Uri.parse(web.getLastLoadedUrl());
        // Every SDK page goes through dirLogin. With the query cleared, the URL must equal the
        // login endpoint, and the real page travels in the forward parameter.
        assertEquals("https://jppassport.publisher.example/login/dirLogin", url.buildUpon().clearQuery().toString());
        assertEquals("MVFN:player1", url.getQueryParameter("loginName"));
        String forward = url.getQueryParameter("forward");
        // forward must start at the page's host and path and end with its route, e.g. "#/bind" for
        // the bind center. An empty route matches any ending.
        assertTrue(forward, forward.startsWith("https://" + page) && forward.endsWith(route));
        // The page's script bridge is registered under the name sdkCtrl and must be a JPJSMethod.
        assertTrue(web.getJavascriptInterface("sdkCtrl") instanceof JPJSMethod);

        JPWebviewToolBar toolbar = find(activity.getWindow().getDecorView(), JPWebviewToolBar.class);
        // The toolbar's first child is the close control, and clicking it finishes the activity.
        toolbar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdkPagesOpenWithTheirUrlAndBridgeAndTheToolbarClosesThem() {
        // Null callbacks are accepted. Each call starts one activity, which showsPage opens and
        // closes before the next call.
        RiverSDKApi.getInstance("jp37").sqSDKPresentUserCenterView(game, null);
        showsPage("jpabres.publisher.example/html/passport.html?", "#/");
        RiverSDKApi.getInstance("jp37").sqSDKPresentUserBindCenter(game, null);
        showsPage("jpabres.publisher.example/html/passport.html?", "#/bind");
        WebPageLauncher.openWebView(game, WebType.FAQ, null);
        showsPage("jpsupport.publisher.example/?", "");
        WebPageLauncher.openWebView(game, WebType.RECHARGE, null);
        showsPage("jpstore.publisher.example/mobile/paytype?", "");
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() throws Exception {
        // The chooser path requires storage permission, granted on the application shadow.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewUtil.openInWebview(game, "https://jpsupport.publisher.example/");
        WebViewActivity page = open();
        final List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> toPage = picked::add;
        // A true return tells the WebView that the SDK will answer toPage itself.
        assertTrue(shadowOf(page.getWebView()).getWebChromeClient().onShowFileChooser(page.getWebView(), toPage, null));

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the chooser's list is the gallery pick, which starts ACTION_PICK on external
        // images.
        shadowOf(chooser).clickOnItem(0);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File photo = new File(page.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 3000 by 2000 image forces scaling. The page receives 750 by 500, a quarter of each
            // side with the 3:2 aspect kept.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, picked.size());
        // The URI sent to the page decodes as a local file, so the SDK wrote its scaled copy to
        // disk rather than passing on the picked URI.
        Bitmap sent = BitmapFactory.decodeFile(picked.get(0)[0].getPath());
        assertEquals(750, sent.getWidth());
        assertEquals(500, sent.getHeight());
    }

    @Test
    public void fileChooserAnswersThePageOnceAndWithNothingWhenNoFileIsFound() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewUtil.openInWebview(game, "https://jpsupport.publisher.example/");
        WebViewActivity page = open();
        final List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> toPage = picked::add;
        shadowOf(page.getWebView()).getWebChromeClient().onShowFileChooser(page.getWebView(), toPage, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // A content URI with nothing behind it: the SDK finds no file and answers the page with
        // null.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // later a Google sign-in from the page is cancelled
        page.onActivityResult(60000, Activity.RESULT_CANCELED, null);
        // Only one answer reaches the page; the later result with request code 60000 must not call
        // toPage a second time.
        assertEquals(1, picked.size());
        assertNull(picked.get(0));
    }

    /**
     * Appends each SslErrorHandler call in order, so the test can see which answer each prompt
     * gave.
     */
    static class Answer extends SslErrorHandler {
        String given = "";

        @Override
        public void proceed() {
            given += "proceed ";
        }

        @Override
        public void cancel() {
            given += "cancel ";
        }
    }

    @Test
    public void sslErrorAsksWhetherToGoOn() {
        WebViewUtil.openInWebview(game, "https://jpsupport.publisher.example/");
        WebViewActivity page = open();
        WebViewClient client = shadowOf(page.getWebView()).getWebViewClient();
        SslCertificate certificate = new SslCertificate("jpsupport", "someone", "20260101000000Z", "20270101000000Z");
        Answer answer = new Answer();
        // For an untrusted authority the prompt's message names that error, and its positive
        // button calls proceed.
        client.onReceivedSslError(page.getWebView(), answer, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://jpsupport.publisher.example/"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The certificate authority is not trusted. Do you want to continue anyway?",
                shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        client.onReceivedSslError(page.getWebView(), answer, new SslError(SslError.SSL_EXPIRED, certificate, "https://jpsupport.publisher.example/"));
        // For an expired certificate the negative button calls cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("proceed cancel ", answer.given);
    }

    @Test
    public void sslErrorNotAnsweredCancelsTheLoad() {
        WebViewUtil.openInWebview(game, "https://jpsupport.publisher.example/");
        WebViewActivity page = open();
        WebViewClient client = shadowOf(page.getWebView()).getWebViewClient();
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("jpsupport", "someone", "20260101000000Z", "20270101000000Z"), "https://jpsupport.publisher.example/");
        Answer answer = new Answer();
        client.onReceivedSslError(page.getWebView(), answer, error);
        // Dismissing the prompt without choosing cancels the load.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        page.finish();
        // Once the activity is finishing, a new SSL error is cancelled without any prompt being
        // answered.
        client.onReceivedSslError(page.getWebView(), answer, error);
        assertEquals("cancel cancel ", answer.given);
    }

    /**
     * A subclass with the plain Context constructor, used to check that the pool builds whatever
     * class it is given.
     */
    public static class Framed extends SDKWebView {
        public Framed(Context context) {
            super(context);
        }
    }

    /**
     * Its constructor always throws, so the pool must fall back to SDKWebView when it cannot build
     * the class.
     */
    public static class Broken extends SDKWebView {
        public Broken(MutableContextWrapper context) {
            super(context);
            throw new IllegalStateException("broken");
        }
    }

    @Test
    public void poolHandsATrackedViewToNoOtherCallerAndMakesEveryViewClass() {
        WebViewPool pool = WebViewPool.getInstance();
        // A view obtained under a tag, here faq, stays tracked and must never be handed out by
        // obtainWebView.
        SDKWebView tracked = pool.obtainTrackedWebView(game, "faq");
        assertNotSame(tracked, pool.obtainWebView(game));
        try {
            pool.setWebViewClass(Framed.class);
            assertEquals(Framed.class, pool.obtainWebView(game).getClass());
            pool.setWebViewClass(Broken.class);
            // The exception from Broken does not escape, and a plain SDKWebView is returned
            // instead.
            assertEquals(SDKWebView.class, pool.obtainWebView(game).getClass());
        } finally {
            // Restores the default class, because the pool is a singleton shared by every test.
            pool.setWebViewClass(SDKWebView.class);
        }
    }

    @Test
    public void resourceNamedByThePullListIsServedFromTheCache() throws Exception {
        StandInServer server = new StandInServer();
        // The pull list's URL names the placeholder host on the HTTPS port; another run may hold it a moment.
        for (int tries = 0; ; tries++) {
            try {
                // The keystore path and password come from system properties set for the test run.
                server.startHttps(443, System.getProperty("standin.keystore"), System.getProperty("standin.storepass").toCharArray());
                break;
            } catch (BindException e) {
                // Gives up after 50 retries spaced 200 ms apart, about 10 seconds, and rethrows
                // the last bind failure.
                if (tries == 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        try {
            // Init is what fills CacheManager, and the loop below waits for that to finish.
            RiverSDKApi.getInstance("jp37").sqSDKInit(game, new SDKCallback() {
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                }
            });
            String script = "https://webview.example/webview_op/static/app.js";
            String style = "https://webview.example/webview_op/static/app.css";
            // Waits up to 1000 passes of 20 ms, about 20 seconds, until both files are cached.
            for (int i = 0; i < 1000 && (CacheManager.getInstance().getCachedFile(script) == null
                    || CacheManager.getInstance().getCachedFile(style) == null); i++) {
                Thread.sleep(20);
            }
        } finally {
            // The server stops before the page opens, so any content served afterwards must come
            // from the cache.
            server.stop();
        }
        WebViewUtil.openInWebview(game, "https://webview.example/webview_op/index.html");
        WebViewActivity page = open();
        WebViewClient client = shadowOf(page.getWebView()).getWebViewClient();
        // A URL named by the pull list is answered from the cache with text/javascript and the
        // body the server sent.
        WebResourceResponse cached = client.shouldInterceptRequest(page.getWebView(), "https://webview.example/webview_op/static/app.js");
        assertNotNull(cached);
        assertEquals("text/javascript", cached.getMimeType());
        assertEquals("/* /webview_op/static/app.js */", new String(cached.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A URL not on the list gets null, which leaves the WebView to load it itself.
        assertNull(client.shouldInterceptRequest(page.getWebView(), "https://webview.example/webview_op/static/other.js"));
        assertFalse(page.isFinishing());
    }
}
