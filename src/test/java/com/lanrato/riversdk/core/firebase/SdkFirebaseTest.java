/*
 * Starts the jp37 SDK under Robolectric the way an app starts it (Firebase's init provider, an
 * Activity, sqSDKInit, then onCreate) and checks what its Firebase parts do. Analytics events are
 * read back from Robolectric's log for the tag FA. AppsFlyer deliveries are read from
 * AppsFlyerLib.delivered as name and values entries. AppInstanceIdHelper keeps its reported flag
 * and retryCount as static state, so tests that touch the id reset both first. The permission test
 * moves FirebasePrefs' stored prompt time back by days to stand for time passing between role
 * reports.
 */
package com.lanrato.riversdk.core.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.firebase.helper.FirebaseHelper;
import com.lanrato.riversdk.core.firebase.notification.FirebaseNotificationHandler;
import com.lanrato.riversdk.core.firebase.storage.FirebasePrefs;
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import rsdk.webgame.MainActivity;

/**
 * The SDK's Firebase parts as the jp37 SDK starts them: Remote Config events, the app instance id,
 * notification taps and the notification-permission prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkFirebaseTest {
    private final RiverSDKApi sdk = RiverSDKApi.getInstance("jp37");
    private Activity activity;

    /** Starts the app with this launch intent: Firebase's init provider, then the SDK's init and onCreate. */
    private void start(Intent launch) {
        // The provider runs first, so a default FirebaseApp is set up before the SDK starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        // The init result is ignored; the tests check side effects instead.
        sdk.sqSDKInit(activity, new SDKCallback() {
            public void onResult(int code, Map<String, String> result) { }
        });
        sdk.onCreate(activity);
        // Runs whatever init and onCreate posted to the main looper before any test checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Firebase Analytics events logged since the last call. */
    private static List<String> firebaseEvents() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            // Each FA message starts with "Logging event: name=" and the name ends at the first
            // comma. For "Logging event: name=af_cond_payer, params=..." this gives af_cond_payer.
            // A message with no comma would make substring throw.
            names.add(item.msg.substring("Logging event: name=".length(), item.msg.indexOf(',')));
        }
        // Clears the logs of every tag, not only FA.
        ShadowLog.clear();
        return names;
    }

    @Test
    public void startReportsRemoteConfigEventsAndTheAppInstanceId() {
        // Nothing is reported yet in this process.
        AppInstanceIdHelper.setReported(false);
        // Resetting retryCount as well means no retries from an earlier test count against this
        // start.
        AppInstanceIdHelper.retryCount = 0;
        start(null);
        // Of the defaults' checks, predict_will_spend and cond_payer are on.
        assertEquals(Arrays.asList("af_predict_will_spend", "af_cond_payer"), firebaseEvents());
        Object instanceId = null;
        // The last delivery named custom_firebase wins. Its instance_id must equal Firebase's own
        // app instance id.
        for (Map.Entry<String, Map<String, Object>> event : AppsFlyerLib.delivered) {
            if (event.getKey().equals("custom_firebase")) instanceId = event.getValue().get("instance_id");
        }
        assertEquals(FirebaseAnalytics.getInstance(activity).getAppInstanceId().getResult(), instanceId);
    }

    /** A timeout's retry sent before the first try is answered: both answers arrive, and the id counts as reported. */
    @Test
    public void retriedReportAnsweredTwiceIsReportedOnce() {
        // The id is marked reported during start, so start itself sends nothing. The flag and
        // retries are then reset, so the two calls below act as a first report plus a retry sent
        // before any answer.
        AppInstanceIdHelper.setReported(true);
        start(null);
        AppInstanceIdHelper.setReported(false);
        AppInstanceIdHelper.retryCount = 0;
        AppInstanceIdHelper.reportInstanceId(activity);
        AppInstanceIdHelper.reportInstanceId(activity);
        // Idling delivers both replies, and the flag must still end up true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppInstanceIdHelper.isReported());
    }

    /** Remote Config fetched in a process whose default Firebase app is not made yet: the fetch makes it. */
    @Test
    public void remoteConfigFetchStartsFirebaseFirst() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears FirebaseApp's private static defaultApp by reflection, so no default app exists
        // when the fetch begins.
        Field app = FirebaseApp.class.getDeclaredField("defaultApp");
        app.setAccessible(true);
        app.set(null, null);
        final List<FirebaseRemoteConfig> fetched = new ArrayList<>();
        FirebaseHelper.getInstance().fetchRemoteConfig(activity, fetched::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The callback ran once, so the fetch set up Firebase and completed.
        assertEquals(1, fetched.size());
    }

    @Test
    public void notificationTapIsHandledInTheGameOrAtOnceWhenRunning() {
        // A webview-type tap carrying a URL and a SEND_ID.
        Intent tap = new Intent(FirebaseNotificationHandler.ACTION_OPEN_GAME).putExtra("type", "webview")
                .putExtra("url", "https://webview.example/notice").putExtra("SEND_ID", "s1");
        // The tap opens the game's activity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tap.setPackage("com.jp.kpjz"), 0).activityInfo.targetActivity);
        // Starting with the tap logs notification_open at once but opens no page yet. The page
        // opens only when the game reports its server and role.
        start(tap);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(firebaseEvents().contains("notification_open"));
        sdk.sqSDKReportServerCode(activity, "7", "42", "hero");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://webview.example/notice", page.getStringExtra(WebViewActivity.URL));

        // With the game already running, a browser-type tap passed to onNewIntent opens at once as
        // an ACTION_VIEW intent.
        sdk.onNewIntent(activity, new Intent(FirebaseNotificationHandler.ACTION_OPEN_GAME)
                .putExtra("type", "browser").putExtra("url", "https://share.example/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://share.example/", browser.getDataString());
    }

    @Test
    public void permissionPromptWeeklyThreeTimesThenMonthly() {
        start(null);
        // Notifications are turned off, so there is a reason to prompt.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        FirebasePrefs prefs = FirebasePrefs.getInstance();
        // Before each report the stored time moves back by that many days, and shown says whether
        // a prompt is expected. Unshown rounds leave the time alone, so the days add up. The
        // rounds go: day 0 prompts; 1 day later, none; 1+8=9 days, prompt; 8, prompt; 8, prompt.
        // After those three weekly prompts, 8 days is no longer enough, but 8+23=31 is.
        int[] days = {0, 1, 8, 8, 8, 8, 23};
        boolean[] shown = {true, false, true, true, true, false, true};
        for (int i = 0; i < days.length; i++) {
            // Days pass: the last prompt's stored time moves back.
            prefs.setPermissionDialogTime(activity, prefs.getPermissionDialogTime(activity) - Duration.ofDays(days[i]).toMillis());
            // A round counts as a prompt only if a new dialog appeared and it is a
            // NoticePermissionDialog.
            Dialog before = ShadowDialog.getLatestDialog();
            sdk.sqSDKReportServerCode(activity, "7", "42", "hero");
            Dialog latest = ShadowDialog.getLatestDialog();
            assertEquals("prompt " + i, shown[i], latest != before && latest instanceof NoticePermissionDialog);
            // Dismissed so that each round starts with no dialog showing.
            if (latest != null) latest.dismiss();
        }
        NoticePermissionDialog dialog = (NoticePermissionDialog) ShadowDialog.getLatestDialog();
        // The last prompt was dismissed in the loop, so it is shown again before its button is
        // clicked.
        dialog.show();
        // btn_commit is found by resource name. Clicking it must open the app's notification
        // settings.
        dialog.findViewById(activity.getResources().getIdentifier("btn_commit", "id", activity.getPackageName())).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
