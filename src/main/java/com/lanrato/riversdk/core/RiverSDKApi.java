/*
 * Acts as the game's facade over one channel's SdkApi. getInstance builds the class name from the
 * channel code, creates it through ClassUtils, wraps it, and caches the wrapper per code. Every
 * other method passes its arguments straight to that SdkApi, often picking one overload out of the
 * several the interface offers. The lifecycle methods expect to be called from the game Activity's
 * callbacks of the same name.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ClassUtils;
import com.lanrato.riversdk.core.api.SdkApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The game's entry to the SDK. getInstance picks a channel's implementation by its code: code
 * "jp37" is com.lanrato.riversdk.jp37.JP37SdkApi. Each call is handed on to it.
 */
public class RiverSDKApi {
    /**
     * One wrapper per channel code, for the life of the process; access goes through the
     * synchronized getInstance.
     */
    private static final Map<String, RiverSDKApi> INSTANCES = new HashMap<>();
    /**
     * Fixed at construction; every call on this wrapper reaches the same channel object.
     */
    private final SdkApi api;

    private RiverSDKApi(SdkApi api) {
        this.api = api;
    }

    /**
     * @throws IllegalArgumentException for a channel code with no implementation
     */
    public static synchronized RiverSDKApi getInstance(String ptCode) {
        // A cached code returns the same wrapper without touching reflection again.
        RiverSDKApi instance = INSTANCES.get(ptCode);
        if (instance == null) {
            // Upper-cases with Locale.US so the class name does not change with the device's
            // language; for example, "jp37" gives com.lanrato.riversdk.jp37.JP37SdkApi.
            String className = "com.lanrato.riversdk." + ptCode + "." + ptCode.toUpperCase(Locale.US) + "SdkApi";
            try {
                // A missing class, a failed construction or a class that is not an SdkApi (a
                // failed cast) all land in the catch below.
                instance = new RiverSDKApi((SdkApi) ClassUtils.newInstance(className));
            } catch (Exception e) {
                throw new IllegalArgumentException("no SDK for channel " + ptCode, e);
            }
            // Only a wrapper that was created is cached, so an unknown code fails again on every
            // call.
            INSTANCES.put(ptCode, instance);
        }
        return instance;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        api.sqSDKInit(activity, callback);
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        api.sqSDKAutoLogin(activity, callback);
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        api.sqSDKSetSwitchAccountCallback(callback);
    }

    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        api.sqSDKPresentUserCenterView(activity, callback);
    }

    public void sqSDKPresentUserBindCenter(Activity activity, ShowViewCallback callback) {
        api.sqSDKPresentUserBindCenter(activity, callback);
    }

    /**
     * Uses the four-string overload of sqSDKReportServerCode, not the ones taking a serverId or a
     * Bundle.
     */
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        api.sqSDKReportServerCode(activity, serverCode, roleId, roleName);
    }

    /**
     * Uses the Bundle form of purchase; the overloads that take roles and products one by one are
     * not reachable through this class.
     */
    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        api.sqSDKInAppPurchase(activity, bundle, callback);
    }

    /**
     * Uses the overload without a skuType, leaving that choice to the channel.
     */
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> productIds, SDKCallback callback) {
        api.sqSDKRequestGoogleSkuDetail(activity, productIds, callback);
    }

    /**
     * eventKey is passed in the gameEvent position and value in the extStr position.
     */
    public void sqSDKTrackGameEvent(String eventName, String eventKey, String value) {
        api.sqSDKTrackGameEvent(eventName, eventKey, value);
    }

    /**
     * Uses the six-argument share, without image URL or content id.
     */
    public void sqSDKShareToSocialAPP(Activity activity, SocialType shareType, String shareTitle, String description,
                                      String url, SDKCallback callback) {
        api.sqSDKShareToSocialAPP(activity, shareType, shareTitle, description, url, callback);
    }

    /**
     * The Activity lifecycle calls below exist so the channel sees the game Activity's state
     * changes, and each should mirror the Activity callback of the same name.
     */
    public void onCreate(Activity activity) {
        api.onCreate(activity);
    }

    public void onStart(Activity activity) {
        api.onStart(activity);
    }

    public void onResume(Activity activity) {
        api.onResume(activity);
    }

    public void onPause(Activity activity) {
        api.onPause(activity);
    }

    public void onStop(Activity activity) {
        api.onStop(activity);
    }

    public void onRestart(Activity activity) {
        api.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        api.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        api.onNewIntent(activity, intent);
    }

    /**
     * Results of screens the channel started arrive here; the game has to forward them or sign-in
     * flows such as AuthLoginHelper's cannot finish.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        api.onActivityResult(activity, requestCode, resultCode, data);
    }
}
