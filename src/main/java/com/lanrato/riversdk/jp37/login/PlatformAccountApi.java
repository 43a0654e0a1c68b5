/*
 * Binds or unbinds an SNS account for the logged-in player on the auth server. bind first runs a
 * sign-in with the chosen SNS through JpLoginManager and copies the credentials it returns into
 * the request. unbind posts at once and, once the server agrees, also ends the local SNS session.
 * Both paths go through request, which adds the account from LaunchTracker and the game config,
 * signs the fields, saves the returned bind state in AccountPrefs, and hands the caller a flat
 * string map. The single shared instance keeps no state of its own.
 */
package com.lanrato.riversdk.jp37.login;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.jp37.login.storage.AccountPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds an SNS account (Google, Facebook, Twitter) to the logged-in account, or unbinds it, on
 * the auth server. The answer map holds the account's login data with its new bind state, the
 * current USER_TYPE, "msg", and for an unbind "ISLOGOUT" ("1" when the account was logged in
 * through the unbound SNS and so has to leave it).
 */
public class PlatformAccountApi {
    private static final PlatformAccountApi INSTANCE = new PlatformAccountApi();

    public static PlatformAccountApi getInstance() {
        return INSTANCE;
    }

    public void bind(final Activity activity, final UserType userType, final RequestCallback<Map<String, String>> callback) {
        JpLoginManager.getInstance().signIn(activity, userType, new Bundle(), new AuthCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle auth) {
                Bundle params = new Bundle();
                // Every value is read with getString, so a key that holds something other than a
                // string arrives here as null.
                for (String key : auth.keySet()) {
                    params.putString(key, auth.getString(key));
                }
                // The SNS credentials go into the bundle first and request then adds its own keys
                // to it, so an auth key named uid, type, sign or similar is overwritten.
                request(activity, "https://auth.example/bind", userType, params, "k1_sdk_bind_success", "k1_sdk_bind_fail", callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Any sign-in failure is reported with the localized cancel text; the code is
                // passed through but the sign-in's own message is dropped.
                callback.onFailure(code, activity.getString(ResourceUtils.getStringId(activity, "k1_sdk_bind_cancel")));
            }
        });
    }

    public void unbind(final Activity activity, final UserType userType, final RequestCallback<Map<String, String>> callback) {
        // Unlike bind, no SNS sign-in runs, so the request carries only the account fields that
        // request adds.
        request(activity, "https://auth.example/unbind", userType, new Bundle(), "k1_sdk_debind_success", "k1_sdk_debind_fail",
                new RequestCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> result) {
                        // The local SNS session ends only after the server has confirmed, and
                        // before the caller hears of it; on failure or error the SNS stays signed
                        // in.
                        JpLoginManager.getInstance().logoutPlatform(activity, userType, null);
                        callback.onSuccess(statusCode, result);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        callback.onFailure(statusCode, msg);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        callback.onError(statusCode, msg);
                    }
                });
    }

    /**
     * Posts the account (uid, token, login type), the SNS type and its credentials, signed over
     * uid, type, gameCode, timeStamp and SECRETKEY.
     */
    private void request(final Activity activity, String url, final UserType userType, Bundle params,
                         final String successRes, final String failRes, final RequestCallback<Map<String, String>> callback) {
        DataMap gameParams = SdkConfigManager.getInstance().getConfigData();
        String uid = LaunchTracker.getInstance().getUserId();
        String gameCode = gameParams.getStringData("GAMECODE");
        String timeStamp = ActivityUtils.getTimeStamp();
        final String loginType = LaunchTracker.getInstance().getLoginType().toString();
        params.putString("uid", uid);
        params.putString("loginToken", LaunchTracker.getInstance().getLoginToken());
        params.putString("loginType", loginType);
        params.putString("type", userType.toString());
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameParams.getStringData("PRODUCTID"));
        params.putString("timeStamp", timeStamp);
        // The signed fields are joined with no separators, in the order uid, SNS type name,
        // gameCode, timeStamp, secret, so the server must build the same string in that order to
        // verify it.
        params.putString("sign", EncryptUtils.digest(uid + userType + gameCode + timeStamp + gameParams.getStringData("SECRETKEY")));

        HttpRequestUtil.getInstance().postRequest(activity, url, RequestEntity.obtain(params), true, new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A reply counts as success only when it has a "data" object and "result" is
                // exactly 1; a null reply, a missing data object or any other result goes to
                // onFailure with status 0.
                JSONObject data = result == null ? null : result.optJSONObject("data");
                if (data == null || result.optInt("result") != 1) {
                    String msg = result == null ? "" : result.optString("msg");
                    // Falls back to the localized fail text when the server sent no msg.
                    callback.onFailure(0, msg.isEmpty() ? activity.getString(ResourceUtils.getStringId(activity, failRes)) : msg);
                    return;
                }
                // The bind state is written before the caller is told, so code that reads
                // AccountPrefs from inside onSuccess already sees the new state.
                AccountPrefs.getInstance().saveUserInfo(activity.getApplicationContext(), userType, data);
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns numbers and nested objects into text, so every value of the
                    // data object reaches the caller as a string.
                    map.put(key, data.optString(key));
                }
                // USER_TYPE is the way the account logged in, not the SNS just bound; since it and
                // msg are put after the copy, they replace any data fields of the same name.
                map.put("USER_TYPE", loginType);
                map.put("msg", activity.getString(ResourceUtils.getStringId(activity, successRes)));
                callback.onSuccess(1, map);
            }

            @Override
            public void callbackError(String error) {
                // Transport errors use onError with the fixed code 10001, so callers can tell them
                // from server refusals, which arrive through onFailure with code 0.
                callback.onError(10001, error);
            }
        });
    }
}
