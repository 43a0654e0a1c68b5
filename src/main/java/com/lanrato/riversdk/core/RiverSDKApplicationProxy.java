/*
 * Receives Application callbacks forwarded from a host Application and keeps static state about
 * the application and the activity last created or resumed. attachBaseContext must run before
 * onCreate. It reads the LANGUAGE and PTCODE resource strings, sets the language on LaunchTracker,
 * applies the locale and picks the AppProxy that onCreate later calls. onCreate stores the
 * Application and registers an activity lifecycle listener that drives deep-link handling and
 * AdPlatformManager resume/pause. It then hands router setup to the SdkManager delegate and sets
 * up RiverDataMonitor with a list of views to ignore.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AppInfoUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.api.AppProxy;
import com.lanrato.riversdk.core.deeplink.DeepLinkHandler;
import com.lanrato.riversdk.core.task.InitTask;
import com.lanrato.riversdk.core.proxy.AppProxyFactory;
import com.lanrato.riversdk.core.manager.SdkManager;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.tracking.AdPlatformManager;
import com.lanrato.riversdk.core.util.LocaleUtils;
import com.lanrato.riversdk.core.view.SDKProgressDialog;
import com.lanrato.riversdk.core.view.SnackBar;
import com.lanrato.riversdk.router.Router;
import com.lanrato.riversdk.router.config.RouterConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * @类名称: RiverSDKApplicationProxy
 * @类描述: RiverSdk 代理类
 */
public class RiverSDKApplicationProxy {
    public static final String TAG = "RiverSDKApplicationProxy";

    /**
     * Static so other SDK classes can reach it. It is set on create and on resume, and cleared
     * only when that same activity is destroyed.
     */
    private static Activity mCurrentActivity;
    /**
     * True from onActivityResumed until the tracked activity pauses or is destroyed. A pause of
     * any other activity leaves it unchanged.
     */
    private static boolean mCurrentActivityInForeground;
    /**
     * Set in onCreate. Until then getContext falls back to the current activity.
     */
    protected static Application application;
    /**
     * Chosen by PTCODE in attachBaseContext. onCreate skips it when it is null, e.g. if
     * attachBaseContext was never forwarded.
     */
    private AppProxy mApplicationProxy;

    public static boolean currentActivityInForeground() {
        return mCurrentActivityInForeground;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 获取 ApplicationContext
     */
    public static Context getContext() {
        // Prefers the stored Application. Before onCreate it falls back to the current activity's
        // application context, and it returns null if neither exists.
        if (application != null) {
            return application.getApplicationContext();
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * 注册 application 生命周期监听
     */
    private void registerActivityListener(Application app) {
        // Lifecycle callbacks exist only from API 14. On older devices none of the tracking below
        // runs, and mCurrentActivity stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    LogHelper.i(TAG, "onActivityCreated activity=" + activity);
                    // Deep-link intents are handled at creation, before the activity becomes the
                    // current one.
                    if (AppInfoUtils.isDeepLinkTarget(activity)) {
                        DeepLinkHandler.handleIntent(activity, activity.getIntent());
                    }
                    mCurrentActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LogHelper.i(TAG, "onActivityStarted activity=" + activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogHelper.i(TAG, "onActivityResumed activity=" + activity);
                    // Ad SDKs get the resume before the foreground flag is set; AdPlatformManager
                    // forwards it only to SDKs whose config is enabled.
                    AdPlatformManager.getInstance().onResume(activity);
                    mCurrentActivity = activity;
                    mCurrentActivityInForeground = true;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LogHelper.i(TAG, "onActivityPaused activity=" + activity);
                    AdPlatformManager.getInstance().onPause(activity);
                    // Only a pause of the tracked activity clears the flag, so a pause of an older
                    // activity cannot mark a newer one as background.
                    if (activity.equals(mCurrentActivity)) {
                        mCurrentActivityInForeground = false;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    LogHelper.i(TAG, "onActivityStopped activity=" + activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    LogHelper.i(TAG, "onActivitySaveInstanceState activity=" + activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    LogHelper.i(TAG, "onActivityDestroyed activity=" + activity);
                    // When B finishes back to A, A resumes before B is destroyed. The check stops
                    // B's destruction from clearing A as current.
                    if (activity.equals(mCurrentActivity)) {
                        mCurrentActivity = null;
                        mCurrentActivityInForeground = false;
                    }
                }
            });
        }
    }

    /**
     * 对应 {@link Application#attachBaseContext(android.content.Context)}
     */
    public Context attachBaseContext(Application app, Context base) {
        //切换语言
        String language = ResourceUtils.getString(base,"LANGUAGE");
        // Only a non-empty value other than "0" sets a language. "2" becomes LaunchTracker
        // language 2, while "en" throws NumberFormatException, is logged and leaves the default.
        if (!TextUtils.isEmpty(language) && !"0".equals(language)) {
            try {
                int lang = Integer.parseInt(language);
                LaunchTracker.getInstance().setLanguage(lang);
            } catch (NumberFormatException e) {
                LogHelper.e(TAG, "language=" + language);
                LogHelper.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
        // The locale is applied after the language is set so the returned context carries it.
        // PTCODE is then read from this wrapped context.
        base = LocaleUtils.applyLocale(base);

        String ptCode = ResourceUtils.getString(base, "PTCODE");
        // The proxy created here is only used in onCreate, which is why this method has to be
        // called first.
        mApplicationProxy = AppProxyFactory.create(ptCode);
        return base;
    }

    /**
     * 对应 {@link Application#getResources()}
     */
    public Resources getResources(Application app, Resources resources) {
        // Returns whatever ResourceUtils.forbidFontChange gives back for the app's resources, not
        // the argument as passed.
        resources = ResourceUtils.forbidFontChange(app, resources);
        return resources;
    }

    /**
     * 对应 {@link Application#onConfigurationChanged(android.content.res.Configuration)}
     */
    public void onConfigurationChanged(Application app, Configuration newConfig) {
        // Called for its effect on the application's resources; neither this return value nor
        // applyLocale's below is used.
        getResources(app, app.getResources());
        //更新语言类型
        LocaleUtils.applyLocale(app.getApplicationContext());
    }

    /**
     * 对应 {@link Application#onCreate()}
     */
    public void onCreate(final Application app) {
        // Stored first so that getContext and getApplication work for everything started below.
        application = app;
        registerActivityListener(app);

        // Null if attachBaseContext was not forwarded before onCreate.
        if (mApplicationProxy != null) {
            mApplicationProxy.onCreate(app.getApplicationContext());
        }

        //初始化路由
        InitTask initRouterTask = new InitTask("RiverRouterInit", 3,false) {
            @Override
            public void execute() {
                //设置线程池
                RouterConfig.getInstance().setThreadPool(TaskExecutor.getInstance().getThreadPool());
                // The thread pool is set before Router.init, so the router runs on TaskExecutor's
                // pool.
                Router.getInstance().init(app.getApplicationContext());
            }
        };
        // NORM_PRIORITY + 5 is 5 + 5 = 10, which equals Thread.MAX_PRIORITY.
        initRouterTask.setThreadPriority(Thread.NORM_PRIORITY + 5);
        // Router setup is handed to the SdkManager delegate as an InitTask instead of running
        // inline in onCreate.
        SdkManager.getInstance().getDelegate().submit(initRouterTask).start();

        //配置需要监控页面
        RiverDataMonitor.getInstance().init(app.getApplicationContext());

        // The SDK's own progress dialog and snack bar are listed by class name so RiverDataMonitor
        // does not report their display.
        Set<String> filterNames = new HashSet<>();
        //不需要上传数据的页面列表
        filterNames.add(SDKProgressDialog.class.getName());
        filterNames.add(SnackBar.class.getName());
        RiverDataMonitor.getInstance().addIgoreUIShowList(filterNames);
    }

    /**
     * 对应 {@link Application#onTrimMemory(int level)}
     */
    public void onTrimMemory(Application app, int level) {

    }

    /**
     * 对应 {@link Application#onLowMemory()}
     */
    public void onLowMemory(Application app) {

    }

    /**
     * 对应 {@link Application#onTerminate()}
     */
    public void onTerminate(Application app) {

    }
}
