/*
 * Bridges user plugins to RSDKUser and runs the server half of login. getAccessTokenInfo builds
 * the form, getAccessToken posts it to the URL in the manifest, and handlerLoginDataFromServer
 * turns the answer into LoginCallbackDataInfo. The custom data kept by setCustomData is
 * process-wide static state, so each new value replaces the one before it.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import com.peltetra.framework.java.RSDKUser;

import java.util.Hashtable;

import org.json.JSONObject;

import payment.stats.AccessTokenCallback;
import payment.stats.HttpRequestBuilder;
import payment.stats.LogFactory;

/**
 * Passes user plugin results on to RSDKUser, and exchanges an SDK login for the framework's
 * login data at the token server named by the manifest meta-data RSDKClient_TOKEN_URL.
 */
public class UserWrapper {
    private static final String TOKEN_URL_KEY = "RSDKClient_TOKEN_URL";
    /**
     * Starts empty, so a form built before any setCustomData call, and without its own customData,
     * sends an empty custom_data.
     */
    private static String sCustomData = "";

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        RSDKUser.getInstance().onResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceUser adapter, String key, String msg) {
        RSDKUser.getInstance().onCustomFunctionResult(key, msg);
    }

    /**
     * The game's custom data of the current login; it is sent with the token exchange.
     */
    public static void setCustomData(String customData) {
        sCustomData = customData;
    }

    /**
     * The token exchange form. An empty customData takes the one the game passed to login.
     */
    public static Hashtable<String, String> getAccessTokenInfo(String sdkserver_name, String token, String refresh_token,
            String pid, String nickname, String userType, String customData, String login_time, String sign,
            String platform_sdk_data, String ext1, String ext2, String ext3) {
        // keys and values are parallel arrays matched by index, so a new field must go at the same
        // position in both or every later key gets the wrong value.
        String[] keys = {"sdkserver_name", "token", "refresh_token", "pid", "nickname", "user_type", "custom_data",
                "login_time", "sign", "platform_sdk_data", "ext1", "ext2", "ext3"};
        // Example: a customData of null or "" with sCustomData "abc" gives custom_data "abc". A
        // non-empty customData such as "xyz" is used instead.
        String[] values = {sdkserver_name, token, refresh_token, pid, nickname, userType,
                customData == null || customData.isEmpty() ? sCustomData : customData,
                login_time, sign, platform_sdk_data, ext1, ext2, ext3};
        Hashtable<String, String> info = new Hashtable<String, String>();
        for (int i = 0; i < keys.length; i++) {
            // Nulls become empty strings because Hashtable.put throws NullPointerException on a
            // null value.
            info.put(keys[i], values[i] == null ? "" : values[i]);
        }
        return info;
    }

    public static void getAccessToken(Context context, Hashtable<String, String> params, AccessTokenCallback callback) {
        String url = null;
        try {
            // If the application has no meta-data bundle, metaData is null and the chained
            // getString throws. The catch turns that, like an unknown package, into a null url.
            url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(TOKEN_URL_KEY);
        } catch (Exception e) {
            LogFactory.getLogger("TIPS").warn("no " + TOKEN_URL_KEY + ": " + e);
        }
        // The url is null both when the lookup threw and when the key is absent. In both cases the
        // callback gets onError and no request is sent.
        if (url == null) {
            callback.onError();
            return;
        }
        HttpRequestBuilder.post(url, params, callback);
    }

    /**
     * Reads {"code":0,"data":{...}}; any other answer gives null.
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as -1, so it is refused like any other nonzero code.
            if (json.optInt("code", -1) != 0) {
                LogFactory.getLogger("TIPS").warn("login refused: " + json.optString("msg"));
                return null;
            }
            // A missing or non-object data field throws JSONException, which lands in the catch
            // below and gives null.
            JSONObject data = json.getJSONObject("data");
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            // Absent fields read as "" through optString.
            info.pid_prefix = data.optString("pid_prefix");
            info.pid = data.optString("pid");
            info.user_type = data.optString("user_type");
            info.third_userid = data.optString("third_userid");
            info.custom_data = data.optString("custom_data");
            info.rsdk_sign = data.optString("rsdk_sign");
            info.rsdk_login_time = data.optString("rsdk_login_time");
            info.ext_info = data.optString("ext_info");
            // Only bind_list has its own default, "[]", an empty JSON array.
            info.bind_list = data.optString("bind_list", "[]");
            return info;
        } catch (Exception e) {
            LogFactory.getLogger("TIPS").warn("bad login data: " + response);
            return null;
        }
    }
}
