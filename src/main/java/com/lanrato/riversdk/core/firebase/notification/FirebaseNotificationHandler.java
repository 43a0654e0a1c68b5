/*
 * Base class for handling notification taps that open the game, plus a throttled prompt to turn on
 * notification permission. A tap that launches the game goes through handleLaunchIntent, which
 * caches the string extras as JSON in FirebasePrefs; reportServerCode later turns that JSON back
 * into a Bundle. A tap while the activity is alive goes through handleNewIntent and is dispatched
 * directly. Both paths pass the SEND_ID extra to handleSendId and end in dispatchBundle, which
 * calls the subclass's handleBundle and then clears the cache.
 */
package com.lanrato.riversdk.core.firebase.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.firebase.storage.FirebasePrefs;
import com.lanrato.riversdk.core.util.NotificationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification默认散转抽象类
 * 处理点击通知栏后跳转到游戏内的逻辑
 *
 * 1、点击通知栏，呼起游戏时，缓存Intent的extras字段，之后通过{@link FirebaseNotificationHandler#reportServerCode(Activity)}处理。
 * 2、点击通知栏，游戏Activity未被杀时，在onNewIntent()中处理Intent。
 *   逻辑：调用{@link FirebaseNotificationHandler#handleNewIntent(Activity, Intent)}
 */
public abstract class FirebaseNotificationHandler {
    protected static final String TAG = "FirebaseManager";

    public static final String ACTION_OPEN_GAME   = "ACTION_OPEN_GAME_ACTIVITY";
    public static final String EXTRA_SEND_ID      = "SEND_ID";
    public static final String TYPE_SHARE         = "fb_share";
    public static final String TYPE_SOCIAL        = "fb_social";
    public static final String ACTION_OPEN_WINDOW = "open_window";
    public static final String ACTION_HIDE_WINDOW = "hide_window";
    public static final String LABEL_HIDE_WINDOW  = "隐藏浮层";
    public static final String LABEL_OPEN_WINDOW  = "打开浮层";
    public static final String TYPE_WEBVIEW       = "webview" ;
    public static final String TYPE_BROWSER       = "browser" ;

    /**
     * This shared store holds the cached notification JSON and the prompt time and count.
     */
    protected FirebasePrefs prefs = FirebasePrefs.getInstance();
    protected Gson gson = JsonHelper.getGson();

    public abstract void showPermissionDialog(Activity activity);

    /**
     * 检查通知权限状态，未开启时按间隔提示开启
     */
    public void checkPermissionStatus(Activity activity) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            LogHelper.e(TAG, "checkPermissionStatusInterGame activity[" + activity + "] is invaild!!");
            return;
        }

        LogHelper.d(TAG, "checkPermissionStatusInterGame");
        // When permission is already on, the count is reset, so a later loss of permission starts
        // again with an immediate prompt.
        boolean hasPermission = NotificationUtils.isNotificationEnabled(activity.getApplicationContext());
        if (hasPermission) {
            //已开启权限，重置弹窗计数
            prefs.setPermissionDialogCount(activity.getApplicationContext(), 0);
        } else {
            //提醒去开启通知权限
            long now = System.currentTimeMillis();

            long lastShowTime = prefs.getPermissionDialogTime(activity.getApplicationContext()); //上次弹窗时间
            int dialogCount = prefs.getPermissionDialogCount(activity.getApplicationContext()); //总共提示的弹窗次数
            // The stored count sets the schedule: at 0 the prompt shows now; at 1 to 3 it shows
            // once 7 days have passed; above 3 it shows once 30 days have passed. Since each
            // prompt adds one, a user sees four prompts a week apart, then one a month.
            if (dialogCount == 0) {
                //从来没有提示过，直接提示
                recordPermissionPrompt(activity);
            } else {
                if (dialogCount > 3) { //一个月提示
                    // 30 * 24 * 60 * 60 * 1000L is 2,592,000,000 ms. The L keeps the product in
                    // long, because it exceeds the int maximum of 2,147,483,647.
                    if ((now - lastShowTime) > (30 * 24 * 60 * 60 * 1000L)) { //距离上次提示超过1个月，重新提示
                        recordPermissionPrompt(activity);
                    }
                } else { //一个星期提示
                    // 7 days is 604,800,000 ms.
                    if ((now - lastShowTime) > (7 * 24 * 60 * 60 * 1000L)) { //距离上次提示超过1个星期，重新提示
                        recordPermissionPrompt(activity);
                    }
                }
            }
        }
    }

    public abstract void hidePermissionDialog(Activity activity);

    /**
     * 处理缓存的通知数据
     */
    public void reportServerCode(Activity activity) {
        String json = prefs.getNotificationData(activity.getApplicationContext());
        LogHelper.d(TAG, "onReportServerCode:data=" + json);
        // With no cached data, nothing is dispatched.
        if (!TextUtils.isEmpty(json)) {
            Map<String, Object> map = null;
            try {
                map = gson.fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (map != null) {
                Bundle bundle = new Bundle();
                for (String key : map.keySet()) {
                    // Values are cast to String because handleLaunchIntent stores only String
                    // extras; a non-string JSON value would throw ClassCastException here.
                    bundle.putString(key, (String) map.get(key));
                }
                // dispatchBundle clears the cache afterwards, so a later call does not dispatch
                // the same data twice.
                dispatchBundle(activity, bundle);
            }
        }
    }

    /**
     * Notification 通知散转,可能会调用多次
     * 需要提交notification参数给游戏方时触发
     */
    protected abstract void handleBundle(Activity activity, Bundle bundle);

    /**
     * 点击通知栏启动时调用，缓存通知数据
     */
    public void handleLaunchIntent(Context context, Intent launchIntent) {
        LogHelper.d(TAG, "onCreate");
        // Only intents with ACTION_OPEN_GAME are cached; any other intent returns without touching
        // prefs.
        if (!ACTION_OPEN_GAME.equals(launchIntent.getAction())) {
            return;
        }

        if (launchIntent != null && launchIntent.getExtras() != null) {
            Bundle bundle = launchIntent.getExtras();
            Map<String, String> data = new HashMap<String, String>();
            for (String key : bundle.keySet()) {
                Object obj = bundle.get(key);
                LogHelper.d(TAG, "onCreate intent key:" + key + ",value:" + obj);
                // Non-string extras are dropped, which keeps the String cast in reportServerCode
                // valid.
                if (obj instanceof String) {
                    data.put(key, (String) obj);
                }
            }

            String json = null;
            try {
                json = gson.toJson(data);
                LogHelper.d(TAG, "onCreate notification data=" + json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //缓存通知数据
            if (StringUtils.isNotEmpty(json)) {
                prefs.setNotificationData(context, json);
                // sendId is null when the extra is missing or is not a String.
                handleSendId(context, bundle.getString(FirebaseNotificationHandler.EXTRA_SEND_ID));
            }
        }
    }

    /**
     * 在onNewIntent()中处理点击通知栏的Intent
     */
    public void handleNewIntent(Activity activity, Intent newIntent) {
        LogHelper.d(TAG, "onNewIntent action:" + (newIntent == null ? "null" : newIntent.getAction()));

        if (newIntent != null) {
            if (ACTION_OPEN_GAME.equals(newIntent.getAction())) {
                if (newIntent.getExtras() != null) {
                    Bundle bundle = newIntent.getExtras();
                    handleSendId(activity, bundle.getString(EXTRA_SEND_ID));
                    // The bundle is handled at once without caching; the clear in dispatchBundle
                    // also discards any data cached by an earlier launch.
                    dispatchBundle(activity, bundle);
                }
            }
        }
    }

    /**
     * The cache is cleared only after handleBundle returns; if handleBundle throws, the cached
     * data stays for the next reportServerCode call.
     */
    protected void dispatchBundle(Activity activity, Bundle bundle){
        if (bundle == null) {
            return;
        }

        handleBundle(activity, bundle);

        //处理完成后，清空数据
        prefs.setNotificationData(activity.getApplicationContext(), "");
    }

    /**
     * 通知参数转发码回调
     */
    protected abstract void handleSendId(Context context, String sendId);

    /**
     * 记录权限提示
     */
    private void recordPermissionPrompt(Activity activity) {
        // Shows the dialog first, then stores the current time and raises the stored count by one.
        // For example, a count of 3 becomes 4, which switches the schedule to monthly.
        showPermissionDialog(activity);

        long now = System.currentTimeMillis();
        prefs.setPermissionDialogTime(activity.getApplicationContext(), now);

        int dialogCount = prefs.getPermissionDialogCount(activity.getApplicationContext());
        prefs.setPermissionDialogCount(activity.getApplicationContext(), ++dialogCount);
    }
}
