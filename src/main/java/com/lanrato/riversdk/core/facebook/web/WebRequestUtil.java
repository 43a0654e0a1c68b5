/*
 * Provides the signed request steps for server calls: building a parameter map with timestamp,
 * account and game identifiers, signing it, fetching the server time and reading the server's
 * result field. A sign is a digest of the parameters sorted by key plus a secret, so it must be
 * computed after every signed parameter is in place. Responses carry result 1 on success with a
 * data object, or a msg on failure. checkResult reports failures to the callback itself, so
 * callers act only on success.
 */
package com.lanrato.riversdk.core.facebook.web;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.net.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class WebRequestUtil {

    public static final String TAG = "WebRequestUtil";

    /**
     * Joins key=value pairs in ascending key order with no separator between pairs, appends the
     * secret and digests the whole string. For example, {b=2, a=1} with secret k hashes a=1b=2k.
     * Callers run this before putting sign, so sign is not part of its own input.
     */
    protected String generateSign(HashMap<String, String> params, String secretKey) {
        Map<String, String> sortedParamsMap = new TreeMap<String, String>(params);
        Set<Map.Entry<String, String>> sortedEntries = sortedParamsMap.entrySet();
        StringBuilder basestring = new StringBuilder();
        for (Map.Entry<String, String> anItem : sortedEntries) {
            basestring.append(anItem.getKey()).append("=").append(anItem.getValue().toString());
        }
        basestring.append(secretKey);
        String sign = EncryptUtils.digest(basestring.toString());
        return sign;
    }

    /**
     * request server for timestamp
     */
    public void requestServerTimestamp(final Activity activity,
                                       final String url, String secretKey,
                                       final Bundle bundle,
                                       final RequestCallback<Long> callback) {

        // If the bundle has no difference yet, Bundle.getLong gives 0 and the timestamp is plain
        // device time.
        RequestEntity requestEntity = buildRequestEntity(secretKey, bundle);

        HttpRequestUtil.getInstance()
                .postRequest(activity, url, requestEntity, true, new ValueCallback2<JSONObject>() {

                    @Override
                    public void callbackSuccess(JSONObject result) {
                        long serverTime = 0;
                        LogHelper.i(TAG, "requestServerTimestamp callbackSuccess result=" + StringUtils.toJson(result));
                        // On a non-1 result, checkResult has already called callback.onFailure;
                        // a result of 1 without "data" is reported here as a failure with code 0.
                        boolean isOk = checkResult(result, callback);
                        JSONObject jsonData = result.optJSONObject("data");
                        if(isOk && jsonData != null) {
                            // A data object without timestamp yields 0 through optLong, and that 0
                            // is still passed on as a success.
                            serverTime = jsonData.optLong("timestamp");
                            callback.onSuccess(1, serverTime);
                        } else if (isOk) {
                            callback.onFailure(0, "no server time");
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerTimestamp callbackError msg=" + msg);
                        // Transport failures go to onError with code 10001, not to onFailure.
                        callback.onError(10001, msg);
                    }
                });
    }

    /**
     * Success means the result field equals 1, and a missing field reads as 0 and fails. On
     * failure the server's msg goes to callback.onFailure with code 0. A null response returns
     * false without calling the callback.
     */
    protected boolean checkResult(JSONObject result, RequestCallback callback) {
        if(result == null) return false;
        int resultState = result.optInt("result");
        if (1 == resultState) {
            return true;
        } else {
            String message = result.optString("msg");
            LogHelper.w(TAG, "paraseJsonData message=" + message);
            if(callback != null){
                callback.onFailure(0, message);
            }
            return false;
        }
    }

    /**
     * Adds the adjusted timestamp, login account, game code and game id from the SDK config, then
     * signs the full set so all of them are covered.
     */
    protected RequestEntity buildRequestEntity(String secretKey, Bundle bundle) {
        LaunchTracker tracker = LaunchTracker.getInstance();
        RequestEntity entity = RequestEntity.obtain(bundle);
        entity.put("timestamp", String.valueOf(System.currentTimeMillis()/1000L + bundle.getLong("difference")));
        String loginAccount = tracker.getLoginAccount();
        entity.put("loginAccount", loginAccount);
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        entity.put("gameCode", gameCode);
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        entity.put("gameId", gameId);
        String sign = generateSign(entity, secretKey);
        entity.put("sign", sign);

        return entity;
    }
}
