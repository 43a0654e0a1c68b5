/*
 * Forwards selected analytics events to the River37Japan wrapper's SDK API. Login reports the
 * server and user, registration and user_update track an "af_level_achieved" event, and "custom"
 * events are decoded from a JSON description. The constructor stores the context and this instance
 * in static fields, so the most recently constructed instance is the one they refer to. All other
 * interface methods are empty or return null.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsRiver37Japan implements InterfaceAnalytics {
    private static final String TAG = "AnalyticsRiver37Japan";
    private static Context mContext;
    private static InterfaceAnalytics mAnalyticsInterface;

    public AnalyticsRiver37Japan(Context ctx) {
        // ctx must be an Activity or this cast throws ClassCastException; logEvent casts it back
        // to Activity for the login report.
        mContext = (Activity)ctx;
        mAnalyticsInterface = this;

        // configDeveloperInfo has an empty body, so developer info has no effect here.
        configDeveloperInfo(Wrapper.getDeveloperInfo());


    }

    private void configDeveloperInfo(Hashtable<String, String> info) {

    }


    /**
     * Writes the exception both to logcat with its stack trace and to standard error.
     */
    private void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    @Override
    public String getPluginId() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public void startSession() {
    }

    @Override
    public void stopSession() {
    }

    @Override
    public void setSessionContinueMillis(int millis) {
    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void logEvent(String eventId) {

    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> events) {
        Log.d(TAG, "logEvent(String, Hashtable) invoked!");
        Log.d(TAG, "eventId = " + eventId);
        Log.d(TAG, "events = " + events);
        // Values are read up front for every event; missing keys yield null and are passed to the
        // SDK as is, and a null events table throws here.
        String gameUserId = events.get("game_user_id");
        String gameUserName = events.get("game_user_name");
        String gamePlayerLv = events.get("level");
        String serverCode = events.get("server_id");
        String serverName = events.get("server_name");
        // 用户登录事件
        if (eventId.equals("completed_login")) {
            River37JapanWrapper.getInstance().riverSDKApi.sqSDKReportServerCode(
                    (Activity)mContext,
                    serverCode,
                    gameUserId,
                    gameUserName
            );
        } else
        // 用户注册
        if (eventId.equals("completed_registration")) {
            // Registration always reports the fixed level "10002" rather than the event's level
            // value.
            River37JapanWrapper.getInstance().riverSDKApi.sqSDKTrackGameEvent(
                    "af_level_achieved",
                    "af_level",
                    "10002"
            );
        } else
        // 玩家信息更新时上报等级
        if (eventId.equals("user_update")) {
            // Level comes from the "level" key and may be null if the caller omits it.
            River37JapanWrapper.getInstance().riverSDKApi.sqSDKTrackGameEvent(
                    "af_level_achieved",
                    "af_level",
                    gamePlayerLv
            );
        } else
        // 购买事件不处理
        if (eventId.equals("purchased")) {

        } else
        // 自定义事件
        if ("custom".equals(eventId)) {
            Log.d(TAG, "AppsFlyer custom analytics invoke!");
            String eventName = events.get("custom_event_name");

            try {
                Log.d(TAG, "EVENT_NAME_CUSTOM start! ==== EVENT_PARAM_CUSTOM_EVENT_NAME:---"+eventName);
                // custom_event_name must hold a JSON object such as
                // {"eventName":"a","eventKey":"b","eventValue":"c"}; absent keys become empty
                // strings through optString.
                JSONObject eventJsonObj = new JSONObject(eventName);
                String extraName = eventJsonObj.optString("eventName");
                String extraKey = eventJsonObj.optString("eventKey");
                String extraValue = eventJsonObj.optString("eventValue");
                River37JapanWrapper.getInstance().riverSDKApi.sqSDKTrackGameEvent(
                        extraName,
                        extraKey,
                        extraValue
                );
                Log.d(TAG, "AppsFlyer FireBase custom analytics success!");
            } catch (JSONException e) {
                // Malformed JSON is only printed and the custom event is dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logTimedEventBegin(String eventId) {
    }

    @Override
    public void logTimedEventEnd(String eventId) {
    }

    @Override
    public void logError(String errorId, String message) {
    }
}
