package com.lanrato.riversdk.core.firebase.helper;

import android.app.Activity;
import android.content.Context;

import c.d.a.c.e.c_2;
import c.d.a.c.e.h_2;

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
     * This class only ever passes CODE_FAILED to callbacks.
     */
    public static final Integer CODE_SUCCESS = 1; //Success
    public static final Integer CODE_UNKNOWN = -1; //Unknown
    public static final Integer CODE_FAILED  = 0;

    private FirebaseHelper() {

    }

    /**
     * Double-checked locking, which depends on instance being volatile.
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
     * A null context gives false without touching Firebase. If the first call throws
     * IllegalStateException, initFirebase runs with this context and the call is tried again. Any
     * exception from that second attempt gives false.
     */
    private boolean ensureInitialized(Context context) {
        boolean initSuc = false;

        if (context != null) {
            try {
                FirebaseApp.h(); //IllegalStateException 上下文里没有firebase实例

                initSuc = true;
            } catch (IllegalStateException e) {
                try {
                    initFirebase(context);
                    FirebaseApp.h();

                    initSuc = true;
                } catch (Exception e1) {
                    initSuc = false;
                }
            }
        }

        return initSuc;
    }

    public FirebaseApp initFirebase(Context context) {
        FirebaseApp app = FirebaseApp.a(context);

        return app;
    }

    /**
     * When ensureInitialized fails, the callback is never invoked, so callers get neither success
     * nor failure.
     */
    public void getToken(final Context context, final ResultCallback<String> callback) {
        if (ensureInitialized(context)) {
            FirebaseInstanceId.k().b().a(new c_2<InstanceIdResult>() {
                @Override
                public void onComplete(h_2<InstanceIdResult> task) {
                    if (!task.e()) {
                        // The failure text comes from the string resource
                        // r1_firebase_get_token_failed. The return keeps the success path from
                        // reading the task result.
                        String msg = ResourceUtils.getString(context,"r1_firebase_get_token_failed");
                        callback.onFailed(CODE_FAILED, msg);
                        return;
                    }

                    String token = task.b().b();
                    FirebaseAnalytics.getInstance(context).a(task.b().a());
                    callback.onSuccess(token);
                }
            });
        }
    }


    /**
     * Not gated by ensureInitialized. An exception thrown while the request starts is reported to
     * the callback with CODE_FAILED instead of being rethrown.
     */
    public void subscribeTopic(final Context context, final String topic, final ResultCallback<String> callback) {
        try {
            FirebaseMessaging.a().a(topic).a(new c_2<Void>() {
                @Override
                public void onComplete(h_2<Void> task) {
                    // The success text is loaded up front and replaced on failure.
                    String msg = ResourceUtils.getString(context, "r1_firebase_subscribe_topic_success");
                    if (task.e()) {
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

    /**
     * Same contract as subscribeTopic, using the unsubscribe string resources.
     */
    public void unsubscribeTopic(final Context context, final String topic, final ResultCallback<String> callback) {
        try {
            FirebaseMessaging.a().b(topic).a(new c_2<Void>() {
                @Override
                public void onComplete(h_2<Void> task) {
                    String msg = ResourceUtils.getString(context, "r1_firebase_unsubscribe_topic_success");
                    if (task.e()) {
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
        // Settings are applied before ensureInitialized is checked, and the instance is then
        // fetched again for the request.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.e();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.a(AppConfig.isDebug());
        configSettings.a(3600L);
        config.a(configSettings.a());

        if (ensureInitialized(activity)) {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.e();
            remoteConfig.c().a(activity, new c_2<Boolean>() {
                @Override
                public void onComplete(h_2<Boolean> task) {
                    // The callback fires only on success. Failures, and a null callback, produce
                    // no call.
                    if (callback != null && task.e()) {
                        callback.onComplete(remoteConfig);
                    }
                }
            });
        }
    }

    public interface ConfigCallback {
        public void onComplete(FirebaseRemoteConfig config);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onFailed(int errorCode, String errorMessage);
    }
}
