/*
 * Connects the analytics plugin interface to the PTPlatform tracking SDK. The SDK starts either in
 * the constructor or on the first login/registration event, depending on a developer flag.
 * Starting registers activity callbacks that schedule polling on resume and cancel it on stop,
 * then begins an asynchronous platform init whose result is only logged. logEvent sends
 * login/registration user data through a rate-limited setGameInfo and tutorial steps through
 * reportEvent. Login also keeps the user and server ids in fields for heartBeat, while most other
 * interface methods do nothing.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cyroza.listener.ResultListener;
import com.cyroza.platform.InitConfig;
import com.cyroza.platform.PTPlatform;
import com.cyroza.controller.PTController;
import com.peltetra.framework.java.RSDK;

import java.util.Hashtable;

public class AnalyticsCyroza implements InterfaceAnalytics {
    private static final String LOG_TAG = "AnalyticsCyroza";
    private Boolean mIsInit;
    private boolean mDelayActivation;
    private Context mContext;
    // 被限制的执行setGameInfo最小时间间隔(毫秒)
    private long lastSetGameInfoTimeStamp = 0;
    /**
     * Minimum gap in milliseconds between setGameInfo calls; the check is strictly greater than,
     * so with a last call at 1000 a call at 1100 is skipped and one at 1101 goes through.
     */
    private long setGameInfoInterval = 100;

    public AnalyticsCyroza(Context context) {
        Log.d(LOG_TAG, "AnalyticsCyroza() ivoked!");
        this.mContext=context;
        // The flag is read once here; when it is true, analyticsModel is deferred until logEvent
        // sees a login or registration event.
        this.mDelayActivation = activateSwitch();
        // 未开启延迟激活时立即激活打点
        if (!this.mDelayActivation) {
            analyticsModel();
        }
    }

    /**
     * 激活开关
     * 由开发者参数many_regions决定
     * @return
     * true:延迟到登录/注册事件时激活
     * false:即时时机
     */
    public static boolean activateSwitch() {
        // Only the exact string "true" under many_regions turns delay on; a missing key, any other
        // value, or an exception during the lookup leaves the result false.
        boolean value=false;
        Hashtable<String, String> developerInfo = Wrapper.getDeveloperInfo();
        try {
            String region = developerInfo.get("many_regions");
            if ("true".equals(region)) {
                value = true;
            }
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 激活打点逻辑模型
     */
    private void analyticsModel () {
        // Requires mContext to be non-null, since it is read here before anything else is started.
        Log.d(LOG_TAG,"target sdk version ==== "+mContext.getApplicationInfo().targetSdkVersion);
        // Lifecycle callbacks are registered before init begins, so the polling hooks are in place
        // regardless of the init outcome.
        setActivityCallback();
        // 初始化SDK
        initSDK();

    }

    /**
     * 心跳打点事件
     */
    private void heartBeat() {
        ResultListener.PageInfo pageInfo = new ResultListener.PageInfo();
        // Uses the ids stored by the last login/registration event; before any such event both are
        // null.
        pageInfo.gameUserId = this.mGameUserId;

        String subAppId = RSDK.getSubAppId();
        pageInfo.serverId = mServerId;
        PTPlatform.getInstance().getPlatformApi().reportEvent(12, pageInfo);
    }

    private void initSDK() {
        Log.d(LOG_TAG,"AnalyticsCyroza init begin!");
        // Init is asynchronous and nothing waits on it; a return code of 0 counts as success, any
        // other code is only logged, with no retry.
        PTPlatform.init(mContext, new PTPlatform.PlatformInitCallback() {
            @Override
            public void onPlatformInitComplete(int returnCode) {
                if (returnCode == 0) {
                    //SDK初始化成功
                    Log.d(LOG_TAG,"AnalyticspttrackSDK init success");
                }else {
                    Log.d(LOG_TAG,"AnalyticspttrackSDK init fail");
                }
            }
        });
    }

    private void setActivityCallback() {
        // Actitity生命周期回调
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onResume() {
                // RuntimeExceptions from the platform are printed instead of propagating into the
                // host activity's lifecycle.
                try {
                    //Activity的生命周期回调
                    PTPlatform.getInstance().schedulePolling();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStop() {
                try {
                    //Activity的生命周期回调
                    PTPlatform.getInstance().cancelPolling();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // The remaining lifecycle hooks are deliberately empty.
            @Override
            public void onStart() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }
        });
    }

    /**
     * Written by logEvent on login/registration and read by heartBeat.
     */
    private String mGameUserId;
    private String mServerId;

    @Override
    public void startSession() {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void setSessionContinueMillis(int value) {

    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {

    }

    @Override
    public void setDebugMode(boolean enabled) {

    }

    @Override
    public void logEvent(String eventId) {

    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> events) {
        Log.d(LOG_TAG, "logEvent( " + eventId + ", " + events + " ) invoked!");
        // Both eventId and, for the handled ids, events must be non-null, or these lookups throw.
        if (eventId.equals("completed_login") ||
                eventId.equals("completed_registration")) {
            // 设置sub_app_id
            String subAppId = events.get("sub_app_id");
            // A missing or empty sub_app_id leaves InitConfig.subAppId untouched; it is set before
            // the delayed activation below runs.
            if (subAppId!=null && !subAppId.isEmpty()) {
                InitConfig.subAppId = subAppId;
            }
            // 延迟激活模型在此时激活打点
            if (mDelayActivation) {
                // The flag is cleared before activating, so later login events do not initialise
                // the SDK or register callbacks a second time.
                mDelayActivation = false;
                analyticsModel();
            }
            // 如果sub_app_id不为空，并且与当前App Id不同
            if (subAppId!=null && !subAppId.isEmpty() && !subAppId.equals(PTController.getInstance().getAppId())) {
                // The controller's app id is replaced only when the incoming value is non-empty
                // and differs from the current one.
                PTController.getInstance().setAppId(events.get("sub_app_id"));
            }

            mGameUserId = events.get("game_user_id");
            mServerId = events.get("server_id");
            ResultListener.PageInfo pageInfo = new ResultListener.PageInfo();
            String gameUserName = events.get("game_user_name");
            pageInfo.gameUserId = events.get("game_user_id");
            pageInfo.serverId = events.get("server_id");
            pageInfo.userId = events.get("platform_user_id");
            // A missing timestamp becomes an empty string rather than null.
            pageInfo.registTime = events.get("timestamp") != null ? events.get("timestamp") : "";

            String channel = null;
            if (events.get("channel") != null) {
                channel = events.get("channel");
            }
            // lastSetGameInfoTimeStamp starts at 0, so the first call always passes; a second
            // login 60 ms later is dropped, not queued.
            if ((System.currentTimeMillis()-lastSetGameInfoTimeStamp) > setGameInfoInterval) {
                lastSetGameInfoTimeStamp = System.currentTimeMillis();
                PTPlatform.getInstance().getPlatformApi().setGameInfo(0, pageInfo);
            } else {
                Log.d(LOG_TAG, "Executive setGameInfo interval not enough!");
            }
        } else if (eventId.equals("tutorial_step")) {
            ResultListener.PageInfo pageInfo = new ResultListener.PageInfo();
            pageInfo.gameUserId = events.get("game_user_id");
            String channel = null;
            if (events.get("channel") != null) {
                channel = events.get("channel");
            }
            pageInfo.serverId = events.get("server_id");
            // A non-empty num_items wins over step; for example num_items "3" with step "5" sends
            // "3", while num_items "" sends "5".
            if (events.get("num_items")!=null && !"".equals(events.get("num_items"))) {
                pageInfo.step =  events.get("num_items");
                Log.d(LOG_TAG, "old step ---> "+pageInfo.step);
            } else {
                pageInfo.step =  events.get("step");
                Log.d(LOG_TAG, "new step ---> "+pageInfo.step);
            }


            PTPlatform.getInstance().getPlatformApi().reportEvent(11, pageInfo);
        } else if (eventId.equals("heartbeat")) {
        }
    }
    @Override
    public void logError(String errorId, String message) {

    }

    @Override
    public void logTimedEventBegin(String eventId) {

    }

    @Override
    public void logTimedEventEnd(String eventId) {

    }

    @Override
    public String getPluginId() {
        // Fixed plugin id; the version getters below return null.
        return "700005";
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }
}
