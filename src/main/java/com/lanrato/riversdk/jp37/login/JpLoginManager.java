/*
 * Drives account login for the SDK. Each entry point checks connectivity and picks a path by
 * UserType. It then builds a signed request and posts it to an auth endpoint, and every server
 * response funnels through handleLoginCallbackSuccess into the caller's RequestCallback. A result
 * of 1 persists the response data through AccountPrefs and flattens it into a string map, while
 * other results go to a failure handler that may retry, log out of a platform or fall back to
 * anonymous login when the attempt was automatic. switchAccount, clearAndSwitchLogin and
 * switchToAnonymousAccount add account switching on top and report through the SWITCH callback
 * held by SDKCallbackInstance; the static helpers show the welcome, confirm and bind-prompt
 * dialogs. Shared state lives in AccountPrefs, BindStatusCache and LaunchTracker, not in fields of
 * this singleton.
 */
package com.lanrato.riversdk.jp37.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.login.base.LoginStatus;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.jp37.login.storage.AccountPrefs;
import com.lanrato.riversdk.jp37.model.BindStatusCache;
import com.lanrato.riversdk.jp37.view.ConfirmDialog;
import com.lanrato.riversdk.jp37.view.MFDialog;
import com.lanrato.riversdk.jp37.view.WelcomeDialog;
import com.lanrato.riversdk.jp37.web.WebPageLauncher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日本地区登录管理类
 */
public class JpLoginManager extends LoginStatus {
    public static final String TAG = "JPLoginManagerImpl";
    /**
     * 用户类型的KEY
     */
    public static final String USER_TYPE_KEY = "USERTYPE";

    /**
     * 迁移码类型的KEY
     */
    public static final String MIGRATE_CODE_KEY = "MIGRATE_CODE";

    //切号时带上的迁移码的密码：MIGRATE_CODE_PWD
    public static final String MIGRATE_CODE_PWD_KEY = "MIGRATE_CODE_PWD";

    public static final String FB_LOGIN_BEHAVIOR_KEY = "FB_LOGINBEHAVIOR";

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches SingletonHolder, and JVM
     * class initialization runs once, so every caller gets the same object without explicit
     * locking.
     */
    private static final class SingletonHolder {
        private static final JpLoginManager INSTANCE = new JpLoginManager();
    }

    public static JpLoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 按指定的账号类型登录
     *
     * @param activity  Activity 组件
     * @param userType  直接账号登录账号类型
     * @param autoLogin 是否属于自动登录
     * @param callback  请求回调结果通知到外面
     */
    public void login(Activity activity,
                      UserType userType,
                      boolean autoLogin,
                      RequestCallback<Map<String, String>> callback) {
        // Entry point for an explicit login type. The network check comes first, so an offline
        // device gets an immediate onError(10001, localized notice) before any request is built.
        // ANYNOMOUS_TYPE goes to the local anonymous request, and the three SNS types go to the
        // inherited five-argument login with an empty Bundle. Any other type, including
        // MIGRATE_CODE and NULL_TYPE, hits the default branch and returns without touching the
        // callback.
        LogHelper.i(TAG, "doLoginAction loginType = " + userType);

        //判断当前网络是否可用
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String resultMsg = activity.getString(ResourceUtils.getStringId(activity, "k1_network_error_notice"));
            callback.onError(10001, resultMsg);
            return;
        }

        switch (userType) {
            case ANYNOMOUS_TYPE:
                loginAnonymous(activity, autoLogin, callback);
                break;
            case FACEBOOK_TYPE:
                login(activity, userType, autoLogin, new Bundle(), callback);
                break;
            case GOOGLE_TYPE:
                login(activity, userType, autoLogin, new Bundle(), callback);
                break;
            case TWITTER_TYPE:
                login(activity, userType, autoLogin, new Bundle(), callback);
                break;
            default:
                break;
        }
    }

    /**
     * 根据上次保存的登录类型进行登录，没有保存过则使用游客登录
     *
     * @param activity Activity 组件
     * @param callback 请求回调结果通知到外面
     */
    public void autoLogin(Activity activity, RequestCallback<Map<String, String>> callback) {

        // Restores the last persisted login type. An empty value or the text of NULL_TYPE means
        // nothing usable was saved, so the method falls back to anonymous login with isAutoLogin
        // false. Only a real saved type sets isAutoLogin true, which later lets
        // handleLoginCallbackFailure attempt recovery. Example: a saved Facebook type gives
        // FACEBOOK_TYPE and true; an empty string gives ANYNOMOUS_TYPE and false.
        String loginType = AccountPrefs.getInstance().getLoginType(activity);
        UserType userType = UserType.NULL_TYPE;
        boolean isAutoLogin = false;
        if (!StringUtils.isEmpty(loginType) && !UserType.NULL_TYPE.toString().equals(loginType)) {
            userType = UserType.toUserType(loginType);
            isAutoLogin = true;
        } else {
            //没有保存过登录类型时默认游客登录
            userType = UserType.ANYNOMOUS_TYPE;
        }

        // login() has no MIGRATE_CODE branch, so a saved migrate-code type is rewritten to
        // anonymous and that choice is persisted. isAutoLogin keeps the true value set above,
        // because MIGRATE_CODE was a saved, non-empty type.
        if (userType == UserType.MIGRATE_CODE) {
            userType = UserType.ANYNOMOUS_TYPE;
            AccountPrefs.getInstance().setLoginType(activity, userType);
        }

        login(activity, userType, isAutoLogin, callback);
    }

    /**
     * Google hook overridden from LoginStatus; userId is not part of the request. The request
     * carries code and idToken plus the game identifiers, signed over code + idToken + gameCode +
     * timeStamp + SECRETKEY. Any server response, whatever its result field, goes to
     * handleLoginCallbackSuccess as GOOGLE_TYPE. callbackError is recorded through
     * recordLoginFailure and surfaces as onError(10001, errorCode).
     */
    @Override
    protected void loginWithGoogle(final Activity activity,
                                   String userId,
                                   String code,
                                   String idToken,
                                   final boolean autoLogin,
                                   final RequestCallback<Map<String, String>> callback) {
        LaunchTracker.getInstance().trackLoginType("google");

        // One timestamp is captured and reused in both the signed string and the timeStamp
        // parameter, so the two always agree.
        final String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        StringBuilder builder = new StringBuilder();
        // The concatenation has no separators and a fixed order, so reordering or adding a field
        // changes the digest. A null piece is appended by StringBuilder as the four letters null.
        builder.append(code).append(idToken).append(gameCode).append(timeStamp).append(SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY"));
        String sign = EncryptUtils.digest(builder.toString());

        //包装为请求实体
        Bundle params = new Bundle();
        params.putString("code", code);
        params.putString("idToken", idToken);
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", sign);
        RequestEntity requestEntity = RequestEntity.obtain(params);

        ValueCallback2<JSONObject> loginCallback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                //登录成功，拿到数据
                handleLoginCallbackSuccess(activity, UserType.GOOGLE_TYPE, result, autoLogin, callback);
            }

            @Override
            public void callbackError(String errorCode) {
                // The 2 and the platform label are passed straight to recordLoginFailure. The raw
                // errorCode string then becomes the message of onError.
                recordLoginFailure(activity.getApplicationContext(), 2, "google", errorCode);
                callback.onError(10001, errorCode);
            }
        };

        HttpRequestUtil.getInstance().postRequest(activity, "https://auth.example/google",
                requestEntity, true, loginCallback);
    }

    /**
     * Anonymous login method to log in to backend server
     *
     * @param activity  Activity 组件
     * @param autoLogin 驱动登录过来的，则值为true，否则false
     * @param callback  请求回调到外面结果
     */
    @SuppressWarnings("Duplicates")
    private void loginAnonymous(final Activity activity,
                                final boolean autoLogin,
                                final RequestCallback<Map<String, String>> callback) {
        // Anonymous login keyed by a per-install id. The id comes from SdkConfigManager; when that
        // is empty, a device id is produced via DeviceUtils and saved through AccountPrefs, where
        // loginWithMigrateCode falls back to read it. The same id is sent as both loginId and gpid
        // and leads the signed string loginId + gameCode + timeStamp + secKey.
        LaunchTracker.getInstance().trackLoginType("mac");

        final String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String secKey = SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
        //我们将使用用户的uuid作为用户名
        String loginId = SdkConfigManager.getInstance().getLoginId();
        if (StringUtils.isEmpty(loginId)) {
            DeviceUtils deviceUtils = new DeviceUtils(activity);
            loginId = deviceUtils.getDeviceId().toString();

            AccountPrefs.getInstance().saveLoginId(activity, loginId);
        }
        StringBuilder builder = new StringBuilder();
        String gpId = loginId;
        builder.append(loginId).append(gameCode).append(timeStamp).append(secKey);
        String sign = EncryptUtils.digest(builder.toString());

        Bundle params = new Bundle();
        params.putString("loginId", loginId);
        params.putString("timeStamp", timeStamp);
        params.putString("gpid", gpId);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(params);

        ValueCallback2<JSONObject> loginCallback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                //登录成功，保存返回的数据
                handleLoginCallbackSuccess(activity, UserType.ANYNOMOUS_TYPE, result, autoLogin, callback);
            }

            @Override
            public void callbackError(String errorCode) {
                // Failures are recorded under the label dirlogin, matching the direct_login
                // endpoint used below.
                recordLoginFailure(activity.getApplicationContext(), 2, "dirlogin", errorCode);
                callback.onError(10001, errorCode);
            }
        };

        HttpRequestUtil.getInstance().postRequest(activity, "https://auth.example/direct_login",
                requestEntity, true, loginCallback);
    }

    /**
     * 先进行游客登录，再切换到相应的账号类型
     *
     * @param activity  Activity 组件
     * @param userType  相应类型，常见的有：facebook、google等
     * @param autoLogin 是否属于自动登录
     * @param callback  回调通知结果
     */
    private void loginAndSwitch(final Activity activity,
                                final UserType userType,
                                boolean autoLogin,
                                RequestCallback<Map<String, String>> callback) {
        // Used when an automatic SNS login is rejected with ERROR_CODE 1. The anonymous request is
        // only started here, and switchToLoginType runs right after it without waiting for the
        // response. Because that switch has empty callbacks, the caller's callback is answered
        // solely by the anonymous login result.
        loginAnonymous(activity, autoLogin, callback);

        switchToLoginType(activity, userType, new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int resultCode, Map<String, String> userInfo) {
            }

            @Override
            public void onError(int resultCode, String resultMsg) {

            }

            @Override
            public void onFailure(int failCode, String errorMsg) {
            }
        });

    }

    // 判断是否有缓存的账号(目前判断)
    public boolean hasSavedAccount(Context context) {
        return AccountPrefs.getInstance().hasSavedLogin(context);
    }

    //切换到指定的登录类型
    public void switchToLoginType(Context context, UserType loginType,
                                  final RequestCallback<Map<String, String>> callback) {
        // Signs out of the current platform session where needed before a switch to loginType.
        // context is cast to Activity, so a non-Activity context throws ClassCastException.
        // Twitter and Facebook are logged out with no callback and reported as success at once.
        // Google hands the caller's callback to logoutPlatform, so its completion depends on that
        // call, and every other type succeeds immediately. The immediate branches report code 1
        // with an empty map and tolerate a null callback.
        final Map<String, String> map = new HashMap<>();
        Activity activity = (Activity) context;
        switch (loginType) {
            case TWITTER_TYPE:
            case FACEBOOK_TYPE:
                logoutPlatform(activity, loginType, null);
                if (callback != null) {
                    callback.onSuccess(1, map);
                }
                break;
            case GOOGLE_TYPE:
                logoutPlatform(activity, loginType, callback);
                break;
            default:
                if (callback != null) {
                    callback.onSuccess(1, map);
                }
                break;
        }
    }

    /**
     * Facebook hook; userId is not part of the request. The signed string starts with the
     * configured FACEBOOK_APP_ID, followed by puid, authToken, gameCode, timeStamp and SECRETKEY.
     * puid is sent under the name businessToken and authToken as accessToken.
     */
    @SuppressWarnings("Duplicates")
    @Override
    protected void loginWithFacebook(final Activity activity,
                                     String userId,
                                     String authToken,
                                     String puid,
                                     final boolean autoLogin,
                                     final RequestCallback<Map<String, String>> callback) {
        LaunchTracker.getInstance().trackLoginType("fb");

        final String timeStamp = ActivityUtils.getTimeStamp();
        String facebookAppId = SdkConfigManager.getInstance().getConfigData().getStringData("FACEBOOK_APP_ID");
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        StringBuilder builder = new StringBuilder();
        builder.append(facebookAppId).append(puid).append(authToken).append(gameCode).append(timeStamp)
                .append(SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY"));
        String sign = EncryptUtils.digest(builder.toString());

        Bundle params = new Bundle();
        params.putString("accessToken", authToken);
        params.putString("appId", facebookAppId);
        params.putString("businessToken", puid);
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(params);

        ValueCallback2<JSONObject> loginCallback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                //登录成功，保存返回的数据
                handleLoginCallbackSuccess(activity, UserType.FACEBOOK_TYPE, result, autoLogin, callback);
            }

            @Override
            public void callbackError(String errorCode) {
                recordLoginFailure(activity.getApplicationContext(), 2, "facebook", errorCode);
                callback.onError(10001, errorCode);
            }
        };

        HttpRequestUtil.getInstance().postRequest(activity, "https://auth.example/facebook",
                requestEntity, true, loginCallback);
    }

    /**
     * 将登录结果转换为游戏侧的用户信息并回调
     */
    public void dispatchResult(Map<String, String> userInfo, ResultCallback callback) {
        // Expects the map produced by notifyLoginSuccess. USER_TYPE is parsed back into a
        // UserType, and the other fields are renamed by buildUserInfoMap before being delivered
        // with code 1. A null callback makes this a no-op.
        if (callback != null) {
            UserType type = UserType.toUserType(userInfo.get("USER_TYPE"));
            callback.onResult(1, buildUserInfoMap(type, userInfo));
        }
    }

    /**
     * Translates the internal upper-case keys into the names handed to the game: UID becomes
     * userId, GAME_TOKEN becomes sign and TIMESTAMP becomes timeStamp. The IS_BIND_* and *_NAME
     * fields become is_*_bind and *_name. Device model, GAMECODE and the publish platform come
     * from SdkConfigManager, not from the login response. Keys absent from userInfo yield null
     * values, since HashMap.get returns null.
     */
    public Map<String, String> buildUserInfoMap(UserType loginType, Map<String, String> userInfo) {
        Map<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("userType", loginType.toString());
        userInfoMap.put("msg", userInfo.get("msg"));
        userInfoMap.put("userId", userInfo.get("UID"));
        userInfoMap.put("sign", userInfo.get("GAME_TOKEN"));
        userInfoMap.put("timeStamp", userInfo.get("TIMESTAMP"));
        userInfoMap.put("device", SdkConfigManager.getInstance().getDeviceModel());
        userInfoMap.put("gameCode", SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE"));
        userInfoMap.put("channelId", SdkConfigManager.getInstance().getConfigData().getStringData("RiverSDK.PublishPlatform"));

        //SNS 的绑定状态
        userInfoMap.put("is_gp_bind", userInfo.get("IS_BIND_GP"));
        userInfoMap.put("is_fb_bind", userInfo.get("IS_BIND_FB"));
        userInfoMap.put("is_tw_bind", userInfo.get("IS_BIND_TW"));

        //SNS 账号的名称
        userInfoMap.put("gp_name", userInfo.get("GP_NAME"));
        userInfoMap.put("fb_name", userInfo.get("FB_NAME"));
        userInfoMap.put("tw_name", userInfo.get("TW_NAME"));
        return userInfoMap;
    }

    /**
     * 账号类型切换的时候调用该方法
     *
     * @param activity Activity 组件
     * @param dataBundle 参数封装
     * @param callback 回调到游戏中接口
     */
    public void switchAccount(final Activity activity,
                              final DataBundle dataBundle,
                              final RequestCallback<Map<String, String>> callback) {
        // Two-phase switch. switchToLoginType first signs out of the platform session for the
        // requested type, and only its onSuccess starts the real login in performSwitchAccount.
        // Its onError and onFailure are forwarded unchanged. The type comes from USER_TYPE_KEY in
        // dataBundle and is parsed again in performSwitchAccount.
        String userType = dataBundle.getStringData(USER_TYPE_KEY);
        UserType loginType = UserType.toUserType(userType);

        switchToLoginType(activity, loginType, new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int resultCode, Map<String, String> userInfo) {
                performSwitchAccount(activity, dataBundle, callback);
            }

            @Override
            public void onError(int resultCode, String resultMsg) {
                callback.onError(resultCode, resultMsg);
            }

            @Override
            public void onFailure(int failCode, String errorMsg) {
                callback.onFailure(failCode, errorMsg);
            }
        });
    }

    /**
     * Runs the login for the switch target. Every branch passes autoLogin false, so a rejected
     * switch never triggers the automatic recovery in handleLoginCallbackFailure. As in login(),
     * an offline device gets onError(10001) first. Facebook is the only SNS branch that forwards
     * the caller's Bundle, while Google and Twitter get an empty one. MIGRATE_CODE is reachable
     * only from this method and reads the code and password from MIGRATE_CODE_KEY and
     * MIGRATE_CODE_PWD_KEY.
     */
    private void performSwitchAccount(Activity activity, DataBundle dataBundle,
                                      RequestCallback<Map<String, String>> callback) {
        String userType = dataBundle.getStringData(USER_TYPE_KEY);
        UserType loginType = UserType.toUserType(userType);

        LogHelper.i(TAG, "doSwitchAccountAction loginType = " + loginType);
        //判断当前网络是否可用
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String resultMsg = activity.getString(ResourceUtils.getStringId(activity, "k1_network_error_notice"));
            callback.onError(10001, resultMsg);
            return;
        }
        switch (loginType) {
            case ANYNOMOUS_TYPE:
                loginAnonymous(activity, false, callback);
                break;
            case FACEBOOK_TYPE:
                Bundle data = dataBundle == null ? new Bundle() : dataBundle.getData();
                login(activity, loginType, false, data, callback);
                break;
            case GOOGLE_TYPE:
                login(activity, loginType, false, new Bundle(), callback);
                break;
            case TWITTER_TYPE:
                login(activity, loginType, false, new Bundle(), callback);
                break;
            case MIGRATE_CODE:
                String migrateCode = dataBundle.getStringData(MIGRATE_CODE_KEY);
                String migrateCodePwd = dataBundle.getStringData(MIGRATE_CODE_PWD_KEY);
                loginWithMigrateCode(activity, migrateCode, migrateCodePwd, callback);
                break;
            default:
                break;
        }
    }

    /**
     * twitter 登录操作
     *
     * @param activity   Activity 组件
     * @param code       未在此使用
     * @param userId     未在此使用
     * @param authToken  twitter auth token
     * @param authSecret twitter auth secret
     * @param autoLogin  是否自动登录
     * @param callback   登录完成后回调通知SDK应用方
     */
    @SuppressWarnings("Duplicates")
    @Override
    protected void loginWithTwitter(Activity activity,
                                    String code,
                                    String userId,
                                    String authToken,
                                    String authSecret,
                                    final boolean autoLogin,
                                    final RequestCallback<Map<String, String>> callback) {
        // Twitter hook: authToken and authSecret are both sent and both signed, in the order
        // authToken + authSecret + gameCode + timeStamp + SECRETKEY. Responses go to
        // handleLoginCallbackSuccess as TWITTER_TYPE. Errors go to recordLoginFailure under
        // twitter and then to onError(10001).
        LaunchTracker.getInstance().trackLoginType("tw");

        final String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        StringBuilder builder = new StringBuilder();
        builder.append(authToken).append(authSecret).append(gameCode).append(timeStamp)
                .append(SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY"));
        String sign = EncryptUtils.digest(builder.toString());

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("authToken", authToken);
        params.putString("authSecret", authSecret);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", sign);
        RequestEntity requestEntity = RequestEntity.obtain(params);

        ValueCallback2<JSONObject> loginCallback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                //登录成功，保存返回的数据
                handleLoginCallbackSuccess(activity, UserType.TWITTER_TYPE, result, autoLogin, callback);
            }

            @Override
            public void callbackError(String errorCode) {
                recordLoginFailure(activity.getApplicationContext(), 2, "twitter", errorCode);
                callback.onError(10001, errorCode);
            }
        };

        HttpRequestUtil.getInstance().postRequest(activity, "https://auth.example/twitter",
                requestEntity, true, loginCallback);
    }

    /**
     * 迁移码登录
     */
    @SuppressWarnings("Duplicates")
    private void loginWithMigrateCode(final Activity activity,
                                      String migrateCode,
                                      String migrateCodePwd,
                                      final RequestCallback<Map<String, String>> callback) {
        // The login id comes from SdkConfigManager or, if that is empty, from the id AccountPrefs
        // saved during an earlier anonymous login; unlike loginAnonymous, this method never
        // generates one. The signed string is migrateCode + loginId + gameCode + timeStamp +
        // secKey, so the password pw travels in the request but is not part of the digest.
        LaunchTracker.getInstance().trackLoginType("migrate_code");

        final String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String secKey = SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
        //我们将使用用户的uuid作为用户名
        String loginId = SdkConfigManager.getInstance().getLoginId();
        if (StringUtils.isEmpty(loginId)) {
            loginId = AccountPrefs.getInstance().getLoginId(activity);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(migrateCode).append(loginId).append(gameCode).append(timeStamp).append(secKey);
        String sign = EncryptUtils.digest(builder.toString());

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("code", migrateCode);
        params.putString("pw", migrateCodePwd);
        params.putString("loginId", loginId);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(params);

        //创建 LoginCallback 用以回调客户端
        ValueCallback2<JSONObject> loginCallback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                //登录成功，保存返回的数据
                handleMigrateCodeLoginSuccess(activity, result, false, callback);
            }

            @Override
            public void callbackError(String errorCode) {
                recordLoginFailure(activity.getApplicationContext(), 2, "migrate_code", errorCode);
                callback.onError(10001, errorCode);
            }
        };

        HttpRequestUtil.getInstance().postRequest(activity, "https://auth.example/migrate_code",
                requestEntity, true, loginCallback);
    }

    /**
     * Sets the pending flag that showExtendCodeLoginNotice later reads, but only when the result
     * field is 1. It then hands off to the common handler with MIGRATE_CODE as the type.
     */
    private void handleMigrateCodeLoginSuccess(Activity activity,
                                               JSONObject result,
                                               boolean autoLogin,
                                               RequestCallback<Map<String, String>> callback) {
        // The log text falls back to the word null when there is no response object; optInt yields
        // 0 when result is missing.
        String resultText = "null";
        if (result != null) {
            resultText = String.valueOf(result.optInt("result"));
        }
        LogHelper.i(TAG, " handleMgCodeLoginCallbackSucc  result = " + resultText);

        if (result != null && result.optInt("result") == 1) {
            AccountPrefs.getInstance().setExtendCodeNoticePending(activity, true);
        }
        handleLoginCallbackSuccess(activity, UserType.MIGRATE_CODE, result, autoLogin, callback);
    }

    /**
     * Common path for every server response. A null result produces only the log line and no
     * callback at all. A result of 1 counts as success: the data object is written through three
     * AccountPrefs calls, with empty strings as the two middle arguments of saveLoginInfo, and
     * those writes are issued before notifyLoginSuccess answers the caller. Any other value,
     * including 0 when the field is missing, goes to handleLoginCallbackFailure with msg and data.
     */
    private void handleLoginCallbackSuccess(Activity activity,
                                            UserType userType,
                                            JSONObject result,
                                            boolean autoLogin,
                                            RequestCallback<Map<String, String>> callback) {
        String resultText = "null";
        if (result != null) {
            resultText = String.valueOf(result.optInt("result"));
        }
        LogHelper.i(TAG, " handleCallbackSuccess userType = " + userType + " result = " + resultText);
        if (result != null) {
            int resultCode = result.optInt("result");
            String msg = result.optString("msg");
            JSONObject data = result.optJSONObject("data");
            if (resultCode == 1) {
                AccountPrefs.getInstance().saveUserInfo(activity.getApplicationContext(), userType, data);
                AccountPrefs.getInstance().saveLoginInfo(activity.getApplicationContext(), "", "", userType);
                AccountPrefs.getInstance().saveLoginData(activity.getApplicationContext(), userType, data);

                notifyLoginSuccess(userType, msg, data, callback);
            } else {
                handleLoginCallbackFailure(activity, userType, msg, data, autoLogin, callback);
            }
        }
    }

    /**
     * Flattens the response data into the string map that dispatchResult and buildUserInfoMap
     * consume, adding USER_TYPE from the login path and msg from the outer response. optString
     * returns an empty string for a missing key, so absent fields appear as empty values instead
     * of being left out. The result code is always 1.
     */
    private void notifyLoginSuccess(UserType userType,
                                    String msg,
                                    JSONObject data,
                                    RequestCallback<Map<String, String>> callback) {
        Map<String, String> dataMap = new HashMap<String, String>();
        String uid = data.optString("UID");
        String timeStamp = data.optString("TIMESTAMP");
        String loginAccount = data.optString("LOGIN_ACCOUNT");
        String token = data.optString("GAME_TOKEN");
        String loginToken = data.optString("LOGIN_TOKEN");

        dataMap.put("USER_TYPE", userType.toString());
        dataMap.put("UID", uid);
        dataMap.put("msg", msg);
        dataMap.put("TIMESTAMP", timeStamp);
        dataMap.put("LOGIN_ACCOUNT", loginAccount);
        dataMap.put("GAME_TOKEN", token);
        dataMap.put("LOGIN_TOKEN", loginToken);

        dataMap.put("IS_BIND_GP", data.optString("IS_BIND_GP"));
        dataMap.put("IS_BIND_FB", data.optString("IS_BIND_FB"));
        dataMap.put("IS_BIND_TW", data.optString("IS_BIND_TW"));

        dataMap.put("GP_NAME", data.optString("GP_NAME"));
        dataMap.put("FB_NAME", data.optString("FB_NAME"));
        dataMap.put("TW_NAME", data.optString("TW_NAME"));
        callback.onSuccess(1, dataMap);
    }

    /**
     * Recovery applies only to automatic logins that returned a data object; an explicit login, or
     * a failure without data, is reported at once as onFailure(0, msg). For automatic logins,
     * ERROR_CODE 1 on a type accepted by isLoginTypeAllowed falls back to loginAndSwitch.
     * Otherwise Twitter and Facebook get their own error-code handling, and any other type fails
     * with onFailure(0, msg). Example: autoLogin true, Google, ERROR_CODE 1 and allowed leads to
     * anonymous login; the same case with ERROR_CODE 5 gives onFailure(0, msg).
     */
    private void handleLoginCallbackFailure(final Activity activity,
                                            final UserType loginType,
                                            String msg,
                                            JSONObject data,
                                            final boolean autoLogin,
                                            final RequestCallback<Map<String, String>> callback) {
        if (autoLogin && data != null) {
            String errorCode = data.optString("ERROR_CODE");
            if ("1".equals(errorCode) && isLoginTypeAllowed(loginType)) {
                loginAndSwitch(activity, loginType, autoLogin, callback);
                return;
            }

            if (loginType == UserType.TWITTER_TYPE) {
                handleTwitterError(activity, errorCode, msg, autoLogin, callback);
            } else if (loginType == UserType.FACEBOOK_TYPE) {
                handleFacebookError(activity, errorCode, msg, autoLogin, callback);
            } else {
                callback.onFailure(0, msg);
            }
        } else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * Twitter ERROR_CODE value that makes handleTwitterError log out and log in again; it is
     * compared as a string.
     */
    public static final String TWITTER_ERROR_CODE = "89";

    /**
     * On the matching code, the Twitter session is logged out with no callback, and a new Twitter
     * login starts straight away with the same autoLogin flag, so a second rejection can reach
     * this method again. Any other code is reported as onFailure(0, errorMsg).
     */
    private void handleTwitterError(Activity activity,
                                    String errorCode,
                                    String errorMsg,
                                    boolean autoLogin,
                                    RequestCallback<Map<String, String>> callback) {
        if (TWITTER_ERROR_CODE.equals(errorCode)) {
            logoutPlatform(activity, UserType.TWITTER_TYPE, null);
            login(activity, UserType.TWITTER_TYPE, autoLogin, new Bundle(), callback);
        } else {
            callback.onFailure(0, errorMsg);
        }
    }

    /**
     * Facebook ERROR_CODE value handled by handleFacebookError; it is compared as a string.
     */
    public static final String FACEBOOK_ERROR_CODE = "190";

    /**
     * 处理facebook错误码为190的情况：切换到facebook账号类型后重新进行facebook登录
     *
     * @param activity  Activity 组件
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param autoLogin 自动登录
     * @param callback  最后到游戏侧的回调
     */
    private void handleFacebookError(final Activity activity,
                                     String errorCode,
                                     String errorMsg,
                                     final boolean autoLogin,
                                     final RequestCallback<Map<String, String>> callback) {
        // switchToLoginType for FACEBOOK_TYPE logs out with no callback and calls onSuccess
        // synchronously, so the retry login starts inside this call.
        if (FACEBOOK_ERROR_CODE.equals(errorCode)) {
            switchToLoginType(activity, UserType.FACEBOOK_TYPE, new RequestCallback<Map<String, String>>() {
                @Override
                public void onSuccess(int resultCode, Map<String, String> userInfo) {
                    login(activity, UserType.FACEBOOK_TYPE, autoLogin, new Bundle(), callback);
                }

                @Override
                public void onError(int resultCode, String resultMsg) {
                    //发生普通错误
                    callback.onError(resultCode, resultMsg);
                }

                @Override
                public void onFailure(int failCode, String errorMsg) {
                    callback.onFailure(failCode, errorMsg);
                }
            });
        } else {
            callback.onFailure(0, errorMsg);
        }
    }

    // 清除账号的登陆数据，包括loginType
    private void clearLoginData(Context context) {
        // Wipes the tracker, the bind cache and all AccountPrefs data, then writes auto-login off
        // and NULL_TYPE explicitly. Those two writes come after clearAll so that it cannot erase
        // them. With NULL_TYPE stored, autoLogin() later takes the anonymous path with isAutoLogin
        // false.
        LaunchTracker.getInstance().reset();
        BindStatusCache.getInstance().clear();
        AccountPrefs.getInstance().clearAll(context);
        AccountPrefs.getInstance().setAutoLoginEnabled(context, false);
        AccountPrefs.getInstance().setLoginType(context, UserType.NULL_TYPE);
    }

    /**
     * 先清除用户的登陆数据，包括loginType。再切换到相应的账号类型
     */
    public void clearAndSwitchLogin(Context context, UserType userType, RequestCallback<Map<String, String>> callback) {
        // Local login data is cleared first, then the platform session for userType is signed out
        // as in switchToLoginType; context must therefore be an Activity.
        clearLoginData(context);
        switchToLoginType(context, userType, callback);
    }

    //切换为游客账号登录，结果通过切号回调通知
    public void switchToAnonymousAccount(final Activity activity, UserType anonymousType, final String recentLoginType) {
        // Runs with autoLogin false, so a rejection is never recovered automatically. Each outcome
        // goes to handleSwitchResult. Success sends code 1 with a localized success text; onError
        // passes its own code and message; onFailure keeps its code but replaces the server
        // message with a localized failure text.
        login(activity, UserType.ANYNOMOUS_TYPE, false, new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int resultCode, Map<String, String> userInfo) {
                String resultInfo = activity.getString(ResourceUtils.getStringId(activity, "k1_sdk_switch_account_success"));
                handleSwitchResult(activity, 1, resultInfo, userInfo);
            }

            @Override
            public void onError(int resultCode, String resultMsg) {
                handleSwitchResult(activity, resultCode, resultMsg, null);
            }

            @Override
            public void onFailure(int resultCode, String resultMsg) {
                String resultInfo = activity.getString(ResourceUtils.getStringId(activity, "k1_sdk_switch_account_fail"));
                handleSwitchResult(activity, resultCode, resultInfo, null);
            }
        });
    }

    /**
     * Reports to whatever callback the game registered for SWITCH; with none registered, the
     * result is dropped and no dialog is shown. Only resultCode 1 counts as success, so an onError
     * code such as 10001 takes the failure branch and is sent as onResult(0) with just msg. On
     * success, the user map goes through dispatchResult, then the welcome dialog is shown, and
     * once it finishes a hosting WebViewActivity is finished.
     */
    public void handleSwitchResult(Activity activity, int resultCode, String resultMsg, Map<String, String> userInfo) {
        ResultCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (callback != null) {
            if (resultCode == 1) {
                dispatchResult(userInfo, callback);
                showWelcomeDialog(activity, new WelcomeDialog.OnFinishListener() {
                    @Override
                    public void onFinished() {
                        if (activity != null && activity instanceof WebViewActivity) {
                            activity.finish();
                        }
                    }
                });
            } else {
                Map<String, String> info = new HashMap<String, String>();
                info.put("msg", resultMsg);
                callback.onResult(0, info);
            }
        }
    }

    /**
     * Shows nothing if the activity is not alive or finishListener is null, and in that case the
     * listener never runs. The welcome text comes from LaunchTracker with every occurrence of the
     * literal MVFN: removed. The logo is hidden only when RiverSDK.HideSDKLogo is set; it defaults
     * to false.
     */
    public static void showWelcomeDialog(Activity activity, WelcomeDialog.OnFinishListener finishListener) {
        if (ActivityUtils.isActivityAlive(activity) && finishListener != null) {
            String welcomeMsg = LaunchTracker.getInstance().getWelcomeMessage();
            welcomeMsg = welcomeMsg.replace("MVFN:", "");
            new WelcomeDialog(activity, finishListener).hideLogo(SdkConfigManager.getInstance().getConfigData().getBoolData("RiverSDK.HideSDKLogo", false)).show(welcomeMsg);
        }
    }

    /**
     * Listener-free variant with the same text handling and logo switch; it checks activity for
     * null before asking whether it is alive.
     */
    public static void showWelcomeDialog(Activity activity) {
        if (activity != null && ActivityUtils.isActivityAlive(activity)) {
            String welcomeMsg = LaunchTracker.getInstance().getWelcomeMessage();
            welcomeMsg = welcomeMsg.replace("MVFN:", "");
            new WelcomeDialog(activity).hideLogo(SdkConfigManager.getInstance().getConfigData().getBoolData("RiverSDK.HideSDKLogo", false)).show(welcomeMsg);
        }
    }

    /**
     * Shows ConfirmDialog with the caller's callback when the activity is non-null and alive,
     * reading the logo flag the same way as the welcome dialog.
     */
    public static void showMfDialog(Activity activity, ConfirmDialogCallback confirmDialogCallback) {
        if (activity != null && ActivityUtils.isActivityAlive(activity)) {
            new ConfirmDialog(activity, confirmDialogCallback).hideLogo(SdkConfigManager.getInstance().getConfigData().getBoolData("RiverSDK.HideSDKLogo", false)).showDialog();
        }
    }

    /**
     * 游客账号登录且未绑定任何SNS账号时，提示用户绑定账号
     */
    public static void showExtendCodeLoginNotice(Activity activity) {
        // Shown at most once per pending flag. It requires the flag set by a successful
        // migrate-code login, ANYNOMOUS_TYPE as the current LaunchTracker login type, and none of
        // the three bind statuses equal to "1". The flag is cleared only after show(), so if the
        // activity is not alive the notice stays pending for a later call. Confirm opens the
        // user-center bind page, and cancel does nothing further.
        boolean extendCodeNotice = AccountPrefs.getInstance().isExtendCodeNoticePending(activity);
        boolean gpBinded = "1".equals(BindStatusCache.getInstance().gpBindStatus());
        boolean fbBinded = "1".equals(BindStatusCache.getInstance().fbBindStatus());
        boolean twBinded = "1".equals(BindStatusCache.getInstance().twBindStatus());
        if (extendCodeNotice && LaunchTracker.getInstance().getLoginType() == UserType.ANYNOMOUS_TYPE && !fbBinded && !gpBinded && !twBinded) {
            if (ActivityUtils.isActivityAlive(activity)) {
                String message = activity.getString(ResourceUtils.getStringId(activity, "k1_extend_code_login_notice"));
                String confirm = activity.getString(ResourceUtils.getStringId(activity, "k1_extend_code_login_bind_account"));
                String cancel = activity.getString(ResourceUtils.getStringId(activity, "k1_extend_code_login_not_bind_account"));
                MFDialog mfDialog = new MFDialog(activity);
                mfDialog.setContent(message).setCanceled(true)
                        .setHideLogo(SdkConfigManager.getInstance().getConfigData().getBoolData("RiverSDK.HideSDKLogo", false))
                        .setClickListener(confirm, cancel, new ConfirmDialogCallback() {
                            @Override
                            public void onConfirm() {
                                WebPageLauncher.openWebView(activity, WebViewUtil.WebType.USERCENTER_BIND, null);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                mfDialog.show();
                AccountPrefs.getInstance().setExtendCodeNoticePending(activity, false);
            }
        }
    }
}
