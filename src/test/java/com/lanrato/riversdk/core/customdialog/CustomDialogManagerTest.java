/*
 * Drives CustomDialogManager's server-driven dialog from start to finish. setUp points
 * UrlConstants.BASE_URL at a local StandInServer, adds a showCallback route that records each
 * gameId and roleId pair, builds a game Activity and logs a user in through LaunchTracker. Each
 * test then makes the SDK ask for its dialog, usually through sqSDKReportServerCode. dialogAfter
 * steps Robolectric's paused main looper across the network wait and then across the dialog's show
 * delay. The answer helper replaces the getInfo route, so it must run before the dialog is
 * requested.
 */
package com.lanrato.riversdk.core.customdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.constant.UrlConstants;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The server-driven dialog, loaded when the game reports its role, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogManagerTest {
    /**
     * One server per test instance, started in setUp on a free port and stopped in tearDown.
     */
    private final StandInServer server = new StandInServer();
    /**
     * The server's handler thread adds to this list while the test thread reads it, hence a
     * copy-on-write list. Each entry reads "gameId roleId".
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();
    private Activity game;
    private String base;

    @Before
    public void setUp() throws Exception {
        base = "http://localhost:" + server.startHttp(0) + "/";
        // This is the static base for every SDK request, so all calls in this class reach the
        // local server. The trailing slash lets later paths be joined straight on.
        UrlConstants.BASE_URL = base;
        server.route("/sdkDialog/showCallback", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            shown.add(params.get("gameId") + " " + params.get("roleId"));
            StandInServer.send(exchange, 200, "application/json", "{\"result\":1}");
        });
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Records a login before each test, ahead of any role report.
        LaunchTracker.getInstance().trackLogin("u1", "player1", "token1", "ja", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dialog that the server's answer brings, once the main looper has run for delay. */
    private Dialog dialogAfter(long delay) throws InterruptedException {
        // Reporting server s1, role r1 and name Hero is what makes the SDK load its dialog. These
        // values come back in the asserted content text and in the showCallback record.
        return dialogAfter(delay, () -> RiverSDKApi.getInstance("jp37").sqSDKReportServerCode(game, "s1", "r1", "Hero"));
    }

    /** The same, after request asks the server for its dialog. */
    private Dialog dialogAfter(long delay, Runnable request) throws InterruptedException {
        // Kept so the method can prove that no new dialog appears before the delay has passed.
        Dialog before = ShadowDialog.getLatestDialog();
        // Whatever the main looper still holds runs first, so the next task it holds is the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        request.run();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Network replies arrive on other threads and are posted to the main looper. While a
        // posted task is already due, the loop runs it and waits 10 ms, for at most 500 rounds
        // (about 5 s). It stops once the next task lies in the future, which is then the dialog's
        // delayed show.
        for (int i = 0; i < 500 && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
            looper.idle();
            Thread.sleep(10);
        }
        // Looper time stops 1 ms short of the delay. With delay 500, 499 ms pass and the latest
        // dialog must still be the old one; the next 1 ms must show it. So the delay has to match
        // exactly.
        looper.idleFor(Duration.ofMillis(delay - 1));
        assertTrue(ShadowDialog.getLatestDialog() == before);
        looper.idleFor(Duration.ofMillis(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        return dialog;
    }

    private TextView view(Dialog dialog, String id) {
        // Views are found by resource name through ResourceUtils.
        return (TextView) dialog.findViewById(ResourceUtils.getResourceId(game, id));
    }

    /** The server answers with a dialog whose confirm button does action with link. */
    private void answer(String action, String link) {
        // The reply has showDelay 200 and content text News. Action and link are pasted unescaped
        // into the confirm button's params, so they must not contain quotes.
        server.route("/sdkDialog/getInfo", exchange -> StandInServer.send(exchange, 200, "application/json",
                "{\"result\":1,\"data\":{\"showDelay\":200,\"dialogParams\":{\"contentParams\":{\"text\":\"News\"},"
                        + "\"confirmBtnParams\":{\"text\":\"Go\",\"action\":\"" + action + "\",\"link\":\"" + link + "\"}}}}"));
    }

    @Test
    public void dialogShowsAfterItsDelayAndItsButtonsCloseItOrOpenItsLink() throws Exception {
        Dialog dialog = dialogAfter(500);
        assertEquals("Notice", view(dialog, "tv_title").getText().toString());
        assertEquals("Hello Hero, server s1 has news.", view(dialog, "tv_content").getText().toString());
        // The show callback arrives off the main thread, so this polls for up to about 5 s.
        for (int i = 0; i < 500 && shown.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Exactly one report, carrying gameId 2 and the reported role r1.
        assertEquals(List.of("2 r1"), shown);

        view(dialog, "btn_cancel").performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; no activity is started.
        assertNull(shadowOf(game).getNextStartedActivity());

        // A second report brings the dialog again. With the server's default answer, confirm opens
        // the SDK's web page under base with gameId 2.
        dialog = dialogAfter(500);
        view(dialog, "btn_confirm").performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "webview_op/index.html?gameId=2", page.getStringExtra(WebViewActivity.URL));

        // From here on, getInfo answers with an openBrowser action and a delay of 200.
        answer("openBrowser", "https://jpsupport.publisher.example/news");
        view(dialogAfter(200), "btn_confirm").performClick();
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://jpsupport.publisher.example/news", browser.getDataString());
    }

    /** Without params the confirm button just closes the dialog; without a link opener its link opens in the SDK's page. */
    @Test
    public void confirmClosesADialogWithoutParamsAndOpensALinkWithoutAnOpener() throws Exception {
        // Built with null params, the dialog's confirm button still dismisses it.
        Dialog bare = new CustomDialog(game, null);
        bare.show();
        view(bare, "btn_confirm").performClick();
        assertFalse(bare.isShowing());

        answer("openWebview", base + "news");
        // This calls the manager directly rather than going through the role report. An
        // openWebview action opens its link in WebViewActivity.
        view(dialogAfter(200, () -> new CustomDialogManager().loadDialogConfig(game)), "btn_confirm").performClick();
        assertEquals(base + "news", shadowOf(game).getNextStartedActivity().getStringExtra(WebViewActivity.URL));
    }

    @Test
    public void exitButtonEndsTheGame() throws Exception {
        answer("exit", "");
        Dialog dialog = dialogAfter(200);
        final List<Integer> exits = new CopyOnWriteArrayList<>();
        // Restored in finally, so the replacement never outlives this test.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything. checkExit records the status and throws, so a
        // System.exit from the exit action is seen but does not end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("the test keeps the process");
            }
        });
        try {
            view(dialog, "btn_confirm").performClick();
            assertFalse(dialog.isShowing());
            // The exit may come later or on another thread, so this waits up to about 3 s.
            for (int i = 0; i < 300 && exits.isEmpty(); i++) {
                Thread.sleep(10);
            }
        } finally {
            System.setSecurityManager(before);
        }
        // Exactly one exit, with status 0.
        assertEquals(List.of(0), exits);
    }
}
