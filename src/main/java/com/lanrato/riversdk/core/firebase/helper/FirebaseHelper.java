/*
 * Wraps Firebase calls behind a lazily created singleton. ensureInitialized checks for a default
 * FirebaseApp and initializes one from the context when it is absent. getToken and
 * fetchRemoteConfig run only after that succeeds, while the topic calls go straight to
 * FirebaseMessaging. Results come back asynchronously through ResultCallback or ConfigCallback,
 * with failures reported as CODE_FAILED and a message looked up by resource name.
 */
package com.lanrato.riversdk.core.firebase.helper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.deeplink.AppConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 *    desc   : Firebase工具类
 */
public class FirebaseHelper {
    private static final String TAG = "a";
    private static volatile FirebaseHelper instance;

    /**
     * These are result codes for ResultCallback.onFailed; of them, only CODE_FAILED is passed in
     * this class, unboxed to int.
     */
    public static final Integer CODE_SUCCESS = 1; //Success
    public static final Integer CODE_UNKNOWN = -1; //Unknown
    public static final Integer CODE_FAILED  = 0;

    private FirebaseHelper() {

    }

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static FirebaseHelper getInstance() {
        if (instance == null) {
            synchronized (FirebaseHelper.class) {
                if (instance == null) {
                    instance = new FirebaseHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Returns true when a default FirebaseApp exists or can be created from context. It returns
     * false for a null context, or when initialization throws or still leaves no default app.
     */
    private boolean ensureInitialized(Context context) {
        boolean initSuc = false;

        if (context != null) {
            try {
                FirebaseApp.getInstance(); //IllegalStateException 上下文里没有firebase实例

                initSuc = true;
            } catch (IllegalStateException e) {
                try {
                    // getInstance() is called again to confirm that initializeApp produced a
                    // default app; if it did not, the exception lands in the catch below.
                    initFirebase(context);
                    FirebaseApp.getInstance();

                    initSuc = true;
                } catch (Exception e1) {
                    initSuc = false;
                }
            }
        }

        return initSuc;
    }

    public FirebaseApp initFirebase(Context context) {
        FirebaseApp app = FirebaseApp.initializeApp(context);

        return app;
    }

    /**
     * When initialization fails, the callback is not called at all.
     */
    public void getToken(final Context context, final ResultCallback<String> callback) {
        if (ensureInitialized(context)) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        String msg = ResourceUtils.getString(context,"r1_firebase_get_token_failed");
                        callback.onFailed(CODE_FAILED, msg);
                        return;
                    }

                    String token = task.getResult().getToken();
                    // The instance ID, not the token, becomes the Analytics user ID before
                    // onSuccess delivers the token.
                    FirebaseAnalytics.getInstance(context).setUserId(task.getResult().getId());
                    callback.onSuccess(token);
                }
            });
        }
    }


    public void subscribeTopic(final Context context, final String topic, final ResultCallback<String> callback) {
        try {
            // Only exceptions thrown while starting the request go to the catch below; task
            // results, successful or failed, arrive in onComplete.
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // The success message is read up front and replaced on failure.
                    String msg = ResourceUtils.getString(context, "r1_firebase_subscribe_topic_success");
                    if (task.isSuccessful()) {
                        callback.onSuccess(msg);
                    } else {
                        msg = ResourceUtils.getString(context, "r1_firebase_subscribe_topic_failed");
                        callback.onFailed(CODE_FAILED, msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(CODE_FAILED, e.getMessage().toString());
        }
    }

    public void unsubscribeTopic(final Context context, final String topic, final ResultCallback<String> callback) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    String msg = ResourceUtils.getString(context, "r1_firebase_unsubscribe_topic_success");
                    if (task.isSuccessful()) {
                        callback.onSuccess(msg);
                    } else {
                        msg = ResourceUtils.getString(context, "r1_firebase_unsubscribe_topic_failed");
                        callback.onFailed(CODE_FAILED, msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(CODE_FAILED, e.getMessage().toString());
        }
    }

    /**
     * firebase 远程参数配置文件拉取
     */
    public void fetchRemoteConfig(Activity activity, final ConfigCallback callback) {
        // Settings are applied once ensureInitialized has succeeded, and the instance is then
        // fetched again for the request.
        if (ensureInitialized(activity)) {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
            configSettings.setDeveloperModeEnabled(AppConfig.isDebug());
            // With 3600 s, a cached config younger than one hour is served instead of making a new
            // fetch.
            configSettings.setMinimumFetchIntervalInSeconds(3600L);
            config.setConfigSettings(configSettings.build());

            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Binding the listener to activity lets the Tasks API remove it when the activity
            // stops, so the callback may then never run.
            remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    // Failures and a null callback are silent. On success the config is passed
                    // even when the task result is false, meaning nothing new was activated.
                    if (callback != null && task.isSuccessful()) {
                        callback.onComplete(remoteConfig);
                    }
                }
            });
        }
    }

    /**
     * Receives the activated remote config on a successful fetch.
     */
    public interface ConfigCallback {
        public void onComplete(FirebaseRemoteConfig config);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onFailed(int errorCode, String errorMessage);
    }
}
