/*
 * Sends the Firebase app instance ID to AppsFlyer as a custom event, with up to three tries spaced
 * by a timer. reportInstanceId starts the first try. Each try in reportWithTimeout asks Firebase
 * for the ID, hands it to trackInstanceId, and posts a 10-second timeout on a shared background
 * HandlerThread. When that timeout fires, it counts the try and runs the retry runnable, which
 * calls reportWithTimeout again with itself. The static reported flag and retryCount are shared by
 * all tries and stop further ones; a successful track also quits the thread and drops the pending
 * timeout.
 */
package com.lanrato.riversdk.core.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.lanrato.riversdk.ad.EventTrackCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * desc：用于上报 Firebase App Instance ID 给 AppsFlyer
 */
public class AppInstanceIdHelper {
    public static final String TAG = "AppInstanceIdHelper";
    public static final String EVENT_NAME = "custom_firebase";
    public static final String KEY_INSTANCE_ID = "instance_id";
    /**
     * Set by a successful AppsFlyer track. Once it is true, reportWithTimeout returns at once and
     * no further try starts.
     */
    private static volatile boolean reported = false;

    /**
     * Counts fired timeouts, so each increment is one spent try. In this class it is only ever
     * incremented, so after three timeouts no report is tried again for the life of the process.
     */
    public static volatile int retryCount = 0;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Each try waits 10 000 ms before the next one starts, whether or not the current lookup or
     * track is still pending.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * The thread, handler and pending timeout are shared by all tries and released only after a
     * successful report; the thread also ends after the last timeout.
     */
    private static HandlerThread reportThread;
    private static Handler reportHandler;
    private static Runnable timeoutRunnable;

    /**
     * Builds a one-entry map of instance_id to the ID and tracks it through RiverDataMonitor to
     * AppsFlyer without public data. Nothing is sent when context is null.
     */
    private static void trackInstanceId(Context context, final String instanceId) {
        if (context != null) {
            Map<String,Object> eventValues = new HashMap<String,Object>();
            eventValues.put(KEY_INSTANCE_ID,instanceId);
            RiverDataMonitor.getInstance()
                            .withAnalytics(AnalyticsProvider.APPSFLYER)
                            .needPublicData(false)
                            .trackEvent(EVENT_NAME, eventValues, new EventTrackCallback() {
                                @Override
                                public void onEventTrackSuccess(Map<String, String> values) {
                                    LogHelper.i("---onTrackingRequestSuccess:" + instanceId);
                                    // The flag is set before the release so that any retry already
                                    // running returns at its first check.
                                    setReported(true);
                                    //释放资源
                                    if (reportThread != null && reportThread.quit()) {
                                        // Release happens only when quit() returns true. The
                                        // pending timeout is removed and the handler cleared
                                        // together with the thread, so the three fields stay
                                        // consistent.
                                        reportThread = null;
                                        if (timeoutRunnable != null) {
                                            reportHandler.removeCallbacks(timeoutRunnable);
                                        }
                                        timeoutRunnable = null;
                                        reportHandler = null;
                                    }
                                }
                                @Override
                                public void onEventTrackFailure(Map<String, String> values) {
                                    // A failure is only logged; the next try comes from the
                                    // timeout, not from here.
                                    String reason = values.get("msg");
                                    LogHelper.i("---onTrackingRequestFailure reason:"+reason);
                                }
                            });
        }
    }

    /**
     * Returns at once for a null context, an earlier success or three spent tries. Otherwise it
     * creates the report thread on first use, requests the instance ID and schedules runnable
     * after TIMEOUT_MS. Tries run at 0, 10 and 20 s. At 30 s retryCount reaches 3, so the retry
     * returns at this check and the timeout quits the thread.
     */
    public static void reportWithTimeout(final Context context, final Runnable runnable) {
        if (context == null || isReported() || retryCount >= MAX_RETRY_COUNT) {
            return;
        }
        if (reportThread == null) {
            reportThread = new HandlerThread("Report-AppInstanceId-Thread");
            reportThread.start();
            reportHandler = new Handler(reportThread.getLooper());
        }
        LogHelper.i(TAG,"report instanceId try index:"+retryCount);
        FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // Only a successful Firebase lookup leads to a track; after a failed one the code
                // just waits for the timeout.
                if (task.isSuccessful()) {
                    String instanceId = task.getResult();
                    trackInstanceId(context, instanceId);
                    LogHelper.i(TAG, "get firebase instance id[user_pseudo_id]:" + instanceId);
                }
            }
        });
        if (reportHandler != null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the report thread, so Looper.myLooper() below is that thread's
                    // looper.
                    retryCount++;
                    // The count is incremented before the retry so that reportWithTimeout sees the
                    // new value; after the third increment it returns immediately.
                    runnable.run();
                    if (retryCount >= MAX_RETRY_COUNT) {
                        // No try is left, so this thread, the report thread, ends.
                        Looper.myLooper().quit();
                    }
                }
            };
            reportHandler.postDelayed(timeoutRunnable,TIMEOUT_MS);
        }
    }

    /**
     * The runnable passes itself back as the retry action, so every timeout schedules the same
     * retry.
     */
    public static void reportInstanceId(final Context context) {
        reportWithTimeout(context, new Runnable() {
            @Override
            public void run() {
                AppInstanceIdHelper.reportWithTimeout(context,this);
            }
        });
    }

    public static boolean isReported() {
        return reported;
    }

    /**
     * Writes are synchronized on the class, while isReported relies on the field being volatile.
     */
    public static synchronized void setReported(boolean reported) {
        AppInstanceIdHelper.reported = reported;
    }
}
