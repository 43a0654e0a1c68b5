/*
 * Signs and posts two passport-server calls, one reporting the player's server and role and one
 * verifying the game, then turns each JSON reply into a RequestCallback outcome. Both methods read
 * game identifiers and the secret key from the SdkConfigManager config, digest a concatenated
 * string into "sign", pack the fields into a Bundle wrapped as a RequestEntity, and post it
 * through HttpRequestUtil. Their ValueCallback2 handlers map the reply the same way: a transport
 * error becomes onError with 10001, a "result" of 1 becomes onSuccess with the "data" object, and
 * anything else becomes onFailure with the server's "msg".
 */
package com.lanrato.riversdk.jp37.web;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.net.HttpRequestUtil;

import org.json.JSONObject;

public class BusinessCallUtil {
    public static final String TAG = "BusinessCallUtil";

    /**
     * The sign covers only loginName + timeStamp + secret key, so serverCode, roleId and roleName
     * travel unsigned; for example login "a", timestamp "100" and key "k" give digest("a100k").
     */
    public static void reportServerCodeAndRoleInfo(Activity context, String serverCode, String roleId, String roleName, final RequestCallback<JSONObject> callback) {
        LogHelper.i(TAG,"reportServerCode serverCode=" + serverCode
                + " roleId=" + roleId
                + " roleName=" + roleName);

        // The account must already be recorded in LaunchTracker; if it is null, Java string
        // concatenation puts the text "null" into the digest input and the server check will not
        // match a real account.
        String loginName = LaunchTracker.getInstance().getLoginAccount();
        String timeStamp = ActivityUtils.getTimeStamp();

        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String secrectKey = SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
        // The concatenation order must match the server's, and the same timeStamp value is sent
        // below so the server can recompute the digest.
        String sign = EncryptUtils.digest(loginName + timeStamp + secrectKey);

        //拼接参数
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("gameServerId", serverCode);
        bundle.putString("loginName", loginName);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        RequestEntity entity = RequestEntity.obtain(bundle);

        ValueCallback2 <JSONObject> valueCallback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "reportServerCodeAndRoleInfo error :" + errorMsg);
                // Failures before a JSON reply arrives always use code 10001, which keeps them
                // apart from business failures reported through onFailure with code 0.
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {
                LogHelper.w(TAG, "reportServerCodeAndRoleInfo callbackSuccess result:"
                        + StringUtils.valueOf(jsonObj));
                // A null reply body reaches no branch, so the caller's callback is not invoked at
                // all in that case.
                if (jsonObj != null) {
                    int resultCode = jsonObj.optInt("result");
                    String resultMsg = jsonObj.optString("msg");
                    // optInt returns 0 when "result" is missing or not numeric, so only an
                    // explicit 1 counts as success.
                    if (resultCode == 1) {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo Enter Server Success!");
                        // optJSONObject returns null when "data" is absent, so onSuccess here may
                        // carry a null payload.
                        callback.onSuccess(1, jsonObj.optJSONObject("data"));
                    } else {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo fail msg = " + resultMsg);
                        callback.onFailure(0, resultMsg);
                    }
                }
            }
        };
        HttpRequestUtil.getInstance().postRequest(context, "https://jppassport.publisher.example/add_server",
                entity, valueCallback);
    }

    /**
     * The sign is built from gameId rather than the login account, so this call does not depend on
     * a logged-in player.
     */
    public static void requestServerGameVerify(Activity context, final RequestCallback<JSONObject> callback) {
        LogHelper.i(TAG,"requestServerGameVerify");
        String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String secrectKey = SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
        String sign = EncryptUtils.digest(gameId + timeStamp + secrectKey);

        //拼接参数
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);

        RequestEntity entity = RequestEntity.obtain(bundle);

        ValueCallback2 <JSONObject> valueCallback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "requestServerGameVerify error :" + errorMsg);
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {
                LogHelper.w(TAG, "requestServerGameVerify callbackSuccess result:"
                        + StringUtils.valueOf(jsonObj));
                if (jsonObj != null) {
                    int resultCode = jsonObj.optInt("result");
                    String resultMsg = jsonObj.optString("msg");
                    JSONObject dataJSONObj = jsonObj.optJSONObject("data");
                    // Unlike the server report, success here also requires a "data" object, so
                    // onSuccess never receives null from this method.
                    if (resultCode == 1 && dataJSONObj != null) {
                        String version = dataJSONObj.optString("version");
                        callback.onSuccess(1, dataJSONObj);
                    } else {
                        callback.onFailure(0, resultMsg);
                    }
                }
            }
        };
        HttpRequestUtil.getInstance().postRequest(context, "https://jppassport.publisher.example/game_verify",
                entity, true, valueCallback);
    }
}
