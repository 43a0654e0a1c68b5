/*
 * Singleton entry point that wires the ad platforms up from an SDK config map and keeps the shared
 * "apps" id. init must come first: it stores the request bundle and config, registers
 * AdjustProvider then AppsFlyerProvider, starts them and begins loading AdjustEventManager's
 * tokens. initFacebook, initLoginSdk and onResume refresh the cached id from
 * AdPlatformManager.getUniqueId. getApps falls back from memory to LoginStorage to that call.
 * onApplicationCreate replays a resume on a lifecycle callback found by reflection, then forwards
 * a resume to all enabled platforms on the UI thread.
 */
package com.lanrato.riversdk.core.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.lanrato.riversdk.annotation.marker.SdkAnnotation;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.firebase.helper.FirebaseHelper;
import com.lanrato.riversdk.core.login.storage.LoginStorage;
import com.lanrato.riversdk.core.model.DataMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告SDK
 *
 */
public class AdPlugin {

    public static final String TAG = "ADPlugin";
    public static final String FIRST_RUN_FLAG = "FirstRunFlag";
    public static final String INSTALL_TIME_KEY = "install_time";
    public static final String CURRENT_TIME_KEY = "current_time";
    public static final String IS_FIRST_LAUNCH_KEY = "is_first_launch";
    public static final String NON_ORGANIC = "Non-organic";
    public static final String AF_STATUS_KEY = "af_status";

    /**
     * Static and set only by init. onResume passes it to AdRequestHelper, so it must be called
     * after init.
     */
    private static Bundle requestBundle;
    /**
     * Shared cache behind getApps, overwritten by initFacebook, initLoginSdk, onResume and getApps
     * itself.
     */
    private static String cachedApps;
    private static volatile AdPlugin instance;
    /**
     * Set by init. initFacebook reads FACEBOOK_APP_ID from it, so it has to run after init.
     */
    private DataMap sdkConfig;

    private AdPlugin() {}

    /**
     * The field initializer runs in the constructor even though it appears after it, so every
     * instance starts with a LoginStorage.
     */
    private LoginStorage loginHelper = new LoginStorage();

    /**
     * Double-checked locking; volatile on instance makes the fully built object visible to other
     * threads.
     */
    public static AdPlugin getInstance() {
        if (instance == null) {
            synchronized (AdPlugin.class) {
                if (instance == null) {
                    instance = new AdPlugin();
                }
            }
        }
        return instance;
    }

    public void initFacebook(Context context) {
        // A null context falls back to the current activity, so an activity must already have been
        // created.
        if (context == null) {
            context = RiverSDKApplicationProxy.getCurrentActivity();
        }
        // The id is refreshed before activation, so it comes from whichever SDK addPlatform made
        // current.
        cachedApps = AdPlatformManager.getInstance().getUniqueId();
        String fbAppId = sdkConfig.getStringData("FACEBOOK_APP_ID");
        AppEventsLogger.activateApp(context.getApplicationContext(), fbAppId);
    }

    public void initLoginSdk(Context context) {
        cachedApps = AdPlatformManager.getInstance().getUniqueId();
        if (loginHelper != null) {
            // getApps now returns the id just cached unless it is empty, in which case it tries
            // storage and the SDK again.
            loginHelper.saveApps(context.getApplicationContext(), getApps());
        }
    }

    public void initFirebase(final Context context) {
        // The uninstall token is pushed to the ad SDKs only on success; failures are ignored.
        FirebaseHelper.getInstance().getToken(context, new FirebaseHelper.ResultCallback<String>(){
            @Override
            public void onSuccess(String token) {
                LogHelper.d(TAG, "Firebase token=" + token);

                //启动更新卸载监听URL
                AdPlatformManager.getInstance().updateUninstallToken(context, token);
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });

    }

    public String getApps(){
        // Lookup order is memory, then LoginStorage, then the current ad SDK. A non-empty hit at
        // any step is cached.
        if (StringUtils.isNotEmpty(cachedApps)) {
            LogHelper.i(TAG, "getApps use memory mApps=" + cachedApps);
            return cachedApps;
        }
        //先保存一份至内存中
        Context context = RiverSDKApplicationProxy.getContext();
        if (context == null) {
            // With no context at all, the cached value is returned as it is, possibly null or
            // empty.
            return cachedApps;
        }
        if (loginHelper != null) {
            cachedApps = loginHelper.getApps(context);
            if (StringUtils.isNotEmpty(cachedApps)) {
                LogHelper.i(TAG, "getApps use sp mApps=" + cachedApps);
                return cachedApps;
            }
        }
        // Reached when storage had nothing. An empty result is cached but counts as a miss, so the
        // next call tries again.
        cachedApps = AdPlatformManager.getInstance().getUniqueId();
        LogHelper.i(TAG, "getApps use api mApps=" + cachedApps);
        // Null is mapped to "" only on this path.
        return cachedApps == null ? "" : cachedApps;
    }

    /**
     * @param context 上下文对象
     */
    @SdkAnnotation
    public void init(Context context, DataMap sdkConfigMap, Bundle bundle) {
        LogHelper.d(TAG, "initAdSdk context=" + context + " sdkConfigMap=" + sdkConfigMap
                + " requestBundle=" + bundle);
        // Both arguments must be non-null and non-empty, or init throws before touching any
        // platform.
        if (sdkConfigMap == null || sdkConfigMap.size() == 0) {
            throw new IllegalArgumentException("the sdk config map is null!");
        }

        if (bundle == null || bundle.size() == 0) {
            throw new IllegalArgumentException("the request bundle is null!");
        }
        AdPlugin.requestBundle = bundle;
        this.sdkConfig = sdkConfigMap;
        String appsflyTokenKey = sdkConfig.getStringData("APPFLYER_KEY");
        // Adjust first, so that AppsFlyer, added last, is the current SDK whose id is "apps".
        AdPlatformManager.getInstance().addPlatform(sdkConfig.getStringData("ADJUST_APP_TOKEN"), new AdjustProvider());
        AdPlatformManager.getInstance().addPlatform(appsflyTokenKey, new AppsFlyerProvider());
        //初始化AF
        AdPlatformManager.getInstance().init(context);
        // Adjust's event tokens come from the asset event_types.json.
        AdjustEventManager.getInstance().init(context);
    }

    public void onResume(Context context) {
        Activity activity;
        if (context == null) {
            activity = RiverSDKApplicationProxy.getCurrentActivity();
        } else {
            // A non-null context must be an Activity, because it is cast directly.
            activity = (Activity) context;
        }
        // Calls the onCreate of each enabled SDK, not onResume.
        AdPlatformManager.getInstance().onCreate(activity);
        cachedApps = AdPlatformManager.getInstance().getUniqueId();
        // Uses the bundle stored by init.
        AdRequestHelper.init(activity.getApplicationContext(), AdPlugin.requestBundle);
    }

    private void hookAppsFlyerCallbacks(Application app) {
        // Reads Application's private mActivityLifecycleCallbacks by reflection. Any failure is
        // caught and printed, and startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && app != null) {
            try {
                Class appClazz = Application.class;
                Field appCallbackField = appClazz.getDeclaredField("mActivityLifecycleCallbacks");
                appCallbackField.setAccessible(true);
                Object appCallBackObj = appCallbackField.get(app);//因为mActivityLifecycleCallbacks 不是静态字段
                if (appCallBackObj == null) {
                    return;
                }
                ArrayList<?> oriCallbacks = (ArrayList<?>) appCallBackObj;
                // Iteration runs over a copy of the registered list.
                CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
                callbacks.addAll((ArrayList<Application.ActivityLifecycleCallbacks>) oriCallbacks);
                if (!callbacks.isEmpty()) {
                    Iterator<Application.ActivityLifecycleCallbacks> iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        final Application.ActivityLifecycleCallbacks callback = iterator.next();
                        Package pk = callback.getClass().getPackage();
                        // Callbacks whose class has no package information are logged and skipped.
                        if (pk == null) {
                            LogHelper.d(TAG, "Current Package Class:"+callback.getClass());
                            continue;
                        }
                        String pkName = pk.getName();
                        LogHelper.d(TAG, "ActivityLifecycleCallbacks packageName:"+pkName);
                        // Only the first callback whose package name contains "appsflyer" gets a
                        // resume replayed.
                        if (pkName.contains("appsflyer")) {
                            //主动调用一次Resume
                            invokeResumeCallback(callback);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 主动通知AF 开始Resume逻辑
     **/
    private void invokeResumeCallback(final Application.ActivityLifecycleCallbacks callback) {
        // Posted to the UI thread. It passes whatever activity is current when it runs, which may
        // be null.
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onActivityResumed(RiverSDKApplicationProxy.getCurrentActivity());
            }
        });
    }

    public void onApplicationCreate(Application app) {
        // The hook runs before the general resume below is posted.
        hookAppsFlyerCallbacks(app);
        //确保在主线程中执行
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so the SDKs' onResume is called there.
                AdPlatformManager.getInstance().onResume(RiverSDKApplicationProxy.getCurrentActivity());
            }
        });

    }

    /**
     * Empty hooks: no per-activity work is done in any of these.
     */
    public void onActivityCreated(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {

    }
}
