/*
 * Lazily created singleton that stands in for a real SDK. initSDK records the context and plugin
 * identity only for the user plugin, and reports success to any listener. userLogin then needs
 * that context: it reads or creates a persistent nine-digit guest id and exchanges it through
 * UserWrapper. The login outcome updates isLogined, the id, its prefix and the user type, and the
 * getters return these values afterwards.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;
import java.util.Random;

import payment.stats.AccessTokenCallback;

/**
 * Fake SDK behind the debug plugins. Init succeeds at once. Login takes a guest account id kept
 * in the preferences "DebugWrapper", signs it, and exchanges it at the token server as the real
 * SDK wrapper does: code 2 with the server's login data, or code 5.
 */
public class DebugWrapper {
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Built by concatenation at class load, giving 2.0.0_1.0.0.
     */
    private static final String PLUGIN_VERSION = "2.0.0" + "_" + SDK_VERSION;
    private static DebugWrapper mInstance;
    private Context mContext;
    private String mPluginId;
    private String mPluginName;
    private boolean isLogined = false;
    /**
     * sUid, userIDPrefix and userType stay empty until a token exchange succeeds. After a later
     * failure they keep their last values, because a failure only clears isLogined.
     */
    private String sUid = "";
    private String userIDPrefix = "";
    private String userType = "";

    public static DebugWrapper getInstance() {
        if (null == mInstance) {
            mInstance = new DebugWrapper();
        }
        return mInstance;
    }

    /**
     * The user plugin (the one that passes itself as adapter) owns the login state and the id.
     */
    public boolean initSDK(Context ctx, String pluginClassName, Hashtable<String, String> cpInfo, Object adapter,
            ILoginCallback listener) {
        // Other plugins only get the success callback. For them, mContext stays as set earlier, or
        // null if the user plugin has not initialised yet.
        if (adapter instanceof InterfaceUser) {
            mContext = ctx;
            mPluginId = PluginWrapper.getSuportPluginId(pluginClassName);
            mPluginName = PluginWrapper.getSuportPluginname(pluginClassName);
        }
        // Init never fails here: code 0 is sent at once on the calling thread and true is
        // returned.
        if (listener != null) {
            listener.onSuccessed(0, "init success");
        }
        return true;
    }

    public void userLogin(final ILoginCallback listener) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Preferences survive restarts, so the same guest id is reused until the app data
                // is cleared.
                SharedPreferences prefs = mContext.getSharedPreferences("DebugWrapper", Context.MODE_PRIVATE);
                String userId = prefs.getString("userId", null);
                if (userId == null) {
                    // nextInt(900000000) gives 0 to 899999999, so the id always has nine digits,
                    // from 100000000 to 999999999; for example, 42 becomes 100000042.
                    userId = String.valueOf(100000000 + new Random().nextInt(900000000));
                    prefs.edit().putString("userId", userId).apply();
                }
                // Whole seconds since the epoch, truncated; for example, 12345678 ms becomes
                // 12345.
                String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                // The sign is the hex form of Java's String hashCode of the id followed by the
                // timestamp; a negative hash gives eight hex digits in two's complement.
                String sign = Integer.toHexString((userId + timeStamp).hashCode());
                // Only the plugin name, user id, the fixed value 1, timestamp and sign are filled;
                // every other position is an empty string.
                Hashtable<String, String> params = UserWrapper.getAccessTokenInfo(mPluginName, "", "", userId, "",
                        "1", "", timeStamp, sign, "", "", "", "");
                UserWrapper.getAccessToken(mContext, params, new AccessTokenCallback() {
                    @Override
                    public void onError() {
                        // A transport failure becomes code 5, with isLogined cleared.
                        isLogined = false;
                        listener.onFailed(5, "getAccessToken onError");
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null from handlerLoginDataFromServer is reported as code 5, the same
                        // way as a transport error.
                        LoginCallbackDataInfo infoObj = UserWrapper.handlerLoginDataFromServer(response);
                        if (null != infoObj) {
                            isLogined = true;
                            userIDPrefix = infoObj.pid_prefix;
                            userType = infoObj.user_type;
                            sUid = infoObj.pid;
                            // Code 2 carries the whole login data as the JSON produced by
                            // LoginCallbackDataInfo.toString.
                            listener.onSuccessed(2, infoObj.toString());
                        } else {
                            isLogined = false;
                            listener.onFailed(5, "getAccessToken error");
                        }
                    }
                });
            }
        });
    }

    public String getLoginUserType() {
        return userType;
    }

    public String getPluginId() {
        return mPluginId;
    }

    /**
     * Looks up any plugin's id by simple class name, unlike the no-argument form, which returns
     * the id stored at init.
     */
    public String getPluginId(String className) {
        return PluginWrapper.getSuportPluginId(className);
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getUserID() {
        return sUid;
    }

    public String getUserIDPrefix() {
        return userIDPrefix;
    }

    /**
     * Prefix then id, with no separator; for example, prefix ab and id 123 give ab123, and the
     * result is empty before login.
     */
    public String getUserIDWithPrefix() {
        return getUserIDPrefix() + getUserID();
    }

    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Lets callers set or clear the flag without touching the stored id.
     */
    public void setLogined(boolean logined) {
        isLogined = logined;
    }
}
