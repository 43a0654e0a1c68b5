/*
 * Starts Google sign-in or sign-out by launching GoogleActivity for a result, then routes the
 * result back to the caller's callback. startLogin stores the callback in the SparseArray under
 * its event type and launches the activity with request code 60000 for login or 60001 for logout.
 * When the host forwards onActivityResult, the request code picks the login or logout branch and
 * the result code picks success, failure or service error. Each outcome then looks up the stored
 * callback for event 0 or 1. A profile request (event 2) is never launched and fails at once.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseArray;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginClient;
import com.lanrato.riversdk.router.annotation.RiverRoute;

/**
 * Google登录处理类
 *
 * 事件0: 登录
 * 事件1: 注销
 * 事件2: 获取资料（不支持）
 */
@RiverRoute(path = "/googleplay/auth")
public class GooglePlayAuthHandler extends AuthHandler {
    /**
     * Log tag passed to LogHelper in startLogin and onActivityResult.
     */
    public static final String TAG = "GooglePlayAuthHandler";

    //按事件类型保存的回调
    private SparseArray<AuthCallback<Bundle>> callbacks = new SparseArray<>();
    public GoogleLoginClient loginClient = new GoogleLoginClient();


    @Override
    public String getName() {
        return "GooglePlayAuth";
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Reports 1 whenever a callback is given and checks nothing about the device or the config.
     */
    @Override
    public void checkSupport(Context context, PlatformConfig config, AuthCallback<Integer> callback) {
        if (callback != null) {
            callback.onSuccess(1);
        }
    }

    @Override
    public void login(Activity activity, PlatformConfig config, int eventType, AuthCallback<Bundle> callback) {
        // A fresh empty Bundle is passed, and startLogin does not read it.
        startLogin(activity, config, eventType, new Bundle(), callback);
    }

    @Override
    public void startLogin(final Activity activity, PlatformConfig config, final int eventType, Bundle bundle, AuthCallback<Bundle> callback) {
        LogHelper.d(TAG, "login");
        // 获取资料之外的事件记录回调
        if (eventType != 2) {
            // The callback is held until a new call for the same event replaces it or release
            // clears it, so a caller need keep no reference of its own.
            callbacks.put(eventType, callback);
        }
        // Only 1 and 2 have their own branch, so event 0 and any other value launch the login
        // flow.
        switch (eventType) {
            case 1:
                // The app id from the config is sent to GoogleActivity as the server client id.
                startGoogleActivity(activity,
                        config.getAppId(),
                        60001,
                        config.getExt());
                break;
            case 2:
                // Fails synchronously with 80002, and no activity is started.
                if (callback != null) {
                    callback.onFailure(80002, "GOOGLEPLAY NOT SUPPORT GET_PROFILE!!");
                }
                break;
            default:
                // Login results are looked up under event 0 only, so a callback stored under some
                // other default-branch value receives nothing.
                startGoogleActivity(activity,

                        config.getAppId(),
                        60000,
                        config.getExt());
                break;
        }
    }

    private void startGoogleActivity(final Activity activity, final String serverClientId,
                                     final int requestCode, String ext){
        Intent intent = new Intent(activity, GoogleActivity.class);
        intent.putExtra("SERVER_CLIENT_ID", serverClientId);
        // The same request code goes into this extra and into startActivityForResult.
        intent.putExtra("REQUEST_CODE", requestCode);

        // Portrait is the fallback when ext is null or not an integer; for example ext "0" gives
        // 0, and ext "land" stays portrait after the parse error is printed.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (ext != null) {
            try{
                screenOrientation = Integer.parseInt(ext);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The orientation is passed along as an extra; GoogleActivity decides what to do with it.
        intent.putExtra("SCREEN_ORIENTATION", screenOrientation);
        // Requires a real Activity, because the result comes back to that activity and must then
        // be forwarded to onActivityResult here.
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 处理Google 登录
     * @param activity 当前的Activity
     * @param requestCode 请求码
     * @param resultCode 业务码
     * @param data 携带过来的数据
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult");
        // Any request code other than 60000 and 60001 is ignored, so results meant for other
        // handlers pass through untouched.
        if (requestCode == 60000) {
            handleLoginResult(activity, requestCode, resultCode, data);

        } else if (requestCode == 60001) {
            handleLogoutResult(activity, requestCode, resultCode, data);
        }
    }

    private void handleLoginResult(final Activity activity, int requestCode,
       int resultCode, Intent data) {

        // A result code other than these three invokes no callback, so the caller waits with no
        // answer.
        switch (resultCode) {
            // 服务连接不成功
            case 30002:
                onLoginServiceError(activity, data);
                break;
            case 30003://登录成功
                onLoginSuccess(activity, data);
                break;
            case 30004://登录失败
                onLoginFailure(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 处理登出数据
     * @param activity 当前的Activity
     * @param requestCode 请求码
     * @param resultCode 业务码
     * @param data 携带过来的数据
     */
    private void handleLogoutResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Same result codes as login, but each outcome goes to the callback stored for event 1.
        switch (resultCode) {
            case 30002:
                onServiceConnectFailed(activity, data);
                break;
            case 30003:
                onLogoutSuccess(activity, data);
                break;
            case 30004:
                onLogoutFailure(activity);
                break;
            default:
                break;
        }
    }

    private void onLoginServiceError(Activity activity, Intent data) {
        AuthCallback<Bundle> callback = getCallback(0);
        if (callback != null) {
            // A non-empty "msg" extra from the activity wins; otherwise the localized
            // service-connect-failure text is used.
            String msg = "";
            if (data != null) {
                msg = data.getStringExtra("msg");
            }
            String failureMsg = ResourceUtils.getString(activity, "r1_gp_service_connect_fail");
            callback.onFailure(80002, StringUtils.isEmpty(msg) ? failureMsg : msg);
        }
    }

    private void onServiceConnectFailed(Activity activity, Intent data) {
        AuthCallback<Bundle> callback = getCallback(1);
        if (callback != null) {
            String msg = "";
            if (data != null) {
                msg = data.getStringExtra("msg");
            }
            String failureMsg = ResourceUtils.getString(activity, "r1_gp_service_connect_fail");
            // Logout connect failures report 80006, while login connect failures report 80002.
            callback.onFailure(80006, StringUtils.isEmpty(msg) ? failureMsg : msg);
        }
    }

    private void onLoginSuccess(Activity activity, Intent data) {
        AuthCallback<Bundle> callback = getCallback(0);
        if (callback != null) {
            Bundle bundle = new Bundle();
            // A success result with no Intent is treated as a login failure, so the caller gets
            // 80003 rather than an empty bundle.
            if (data != null) {
                String authCode = data.getStringExtra("authCode");
                String idToken = data.getStringExtra("idToken");
                String userId = data.getStringExtra("userId");
                bundle.putString("authCode", authCode);
                bundle.putString("idToken", idToken);
                bundle.putString("userId", userId);

                // The message is the localized success string, not text supplied by the activity.
                String msg = ResourceUtils.getString(activity, "r1_gp_login_success");
                bundle.putString("msg", msg);
                callback.onSuccess(bundle);
            } else {
                onLoginFailure(activity);
            }
        }
    }

    private void onLoginFailure(Activity activity) {
        AuthCallback<Bundle> callback = getCallback(0);
        if (callback != null) {
            // The caller gets code 80003 and a localized message; no details come from the
            // activity.
            callback.onFailure(80003,  ResourceUtils.getString(activity, "r1_gp_login_fail"));
        }
    }

    private void onLogoutSuccess(Activity activity, Intent data) {
        AuthCallback<Bundle> callback = getCallback(1);
        if (callback != null) {
            Bundle bundle = new Bundle();
            // Unlike login, logout succeeds even without data, and then passes an empty Bundle.
            if (data != null) {
                String code = data.getStringExtra("code");
                String msg = data.getStringExtra("msg");
                bundle.putString("code", code);
                bundle.putString("msg", msg);
            }
            callback.onSuccess(bundle);
        }
    }

    private void onLogoutFailure(Activity activity) {
        AuthCallback<Bundle> callback = getCallback(1);
        if (callback != null) {
            String msg = ResourceUtils.getString(activity, "r1_gp_logout_fail");
            callback.onFailure(80007, msg);
        }
    }

    private AuthCallback<Bundle> getCallback(int loginEvent) {
        // Null when no callback was stored for the event.
        return callbacks.get(loginEvent);
    }

    @Override
    public void release(Context appContext) {
        // Drops every stored callback, so results that arrive later find none and are ignored.
        callbacks.clear();
    }

}
