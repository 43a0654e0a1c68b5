/*
 * Base class of a channel's login manager, holding the SNS sign-ins and the login state. login
 * first runs signIn for the chosen UserType, which starts the platform's sign-in and answers an
 * AuthCallback with a Bundle of credentials; on success login picks the matching abstract
 * loginWith method, on failure it logs and reports to the caller. The platform flows finish in
 * activity results, so the host must pass every result to onActivityResult, which feeds the Google
 * helper, the Facebook callback manager and the Twitter client. The Facebook manager, the Twitter
 * client and the pending Google callbacks are static, shared by every instance.
 */
package com.lanrato.riversdk.core.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.auth.helper.AuthLoginHelper;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The login state and the SNS sign-ins (Google through its AuthHandler, Facebook, Twitter) that a
 * channel's login manager builds on: signIn gets the platform's credentials, and login hands them
 * to the channel's loginWithGoogle/Facebook/Twitter, which ask the channel's server.
 */
public abstract class LoginStatus {
    public static final String TAG = "LoginStatus";

    /**
     * Created anew by each Facebook sign-in; null until the first one, and onActivityResult skips
     * Facebook while it is null.
     */
    private static CallbackManager facebookCallbackManager;
    /**
     * One client for the whole process, so the authorize call in signIn and the result routing in
     * onActivityResult talk to the same instance.
     */
    private static final TwitterAuthClient twitterAuthClient = new TwitterAuthClient();
    /**
     * The Google handler keeps its callbacks only weakly, so the pending ones are held here, one
     * per event (0 login, 1 logout).
     */
    private static final AuthCallback<?>[] googleCallbacks = new AuthCallback<?>[2];

    /**
     * Logged in means the SDK holds a user id from a login in this launch.
     */
    public static boolean isLoggedIn() {
        return LaunchTracker.getInstance().isLoggedIn();
    }

    /**
     * Activity results of the SNS sign-ins; the host hands on every result.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to all three handlers; nothing here picks one by request code.
        new AuthLoginHelper().setPlatform(PlatformInfo.Platform.GOOGLEPLAY)
                .onActivityResult(activity, requestCode, resultCode, data);
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract void loginWithGoogle(Activity activity, String userId, String code, String idToken,
                                            boolean autoLogin, RequestCallback<Map<String, String>> callback);

    protected abstract void loginWithFacebook(Activity activity, String userId, String authToken, String puid,
                                              boolean autoLogin, RequestCallback<Map<String, String>> callback);

    protected abstract void loginWithTwitter(Activity activity, String code, String userId, String authToken,
                                             String authSecret, boolean autoLogin,
                                             RequestCallback<Map<String, String>> callback);

    /**
     * Signs in to the SNS platform of userType, then logs in with its credentials.
     */
    public void login(final Activity activity, final UserType userType, final boolean autoLogin, Bundle data,
                      final RequestCallback<Map<String, String>> callback) {
        // Step one is the platform sign-in; the server login only starts from its onSuccess, so a
        // cancelled or failed sign-in never reaches the channel's server.
        signIn(activity, userType, data, new AuthCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle auth) {
                switch (userType) {
                    case GOOGLE_TYPE:
                        loginWithGoogle(activity, auth.getString("userId"), auth.getString("authCode"),
                                auth.getString("idToken"), autoLogin, callback);
                        break;
                    case FACEBOOK_TYPE:
                        loginWithFacebook(activity, auth.getString("userId"), auth.getString("accessToken"),
                                auth.getString("puid", ""), autoLogin, callback);
                        break;
                    // signIn fails every type but the three SNS ones before any success, so this
                    // branch runs for Twitter only; the empty first argument fills
                    // loginWithTwitter's code parameter.
                    default:
                        loginWithTwitter(activity, "", auth.getString("userId"), auth.getString("authToken"),
                                auth.getString("authSecret"), autoLogin, callback);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Step 1 marks the failure as the platform sign-in, before any server call; the
                // caller then gets the platform's own code and message.
                recordLoginFailure(activity.getApplicationContext(), 1, userType.toString(), msg);
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Signs in to the SNS platform of userType. Google answers authCode, idToken and userId;
     * Facebook accessToken and userId (data's FB_LOGINBEHAVIOR 2 asks for the web view login);
     * Twitter authToken, authSecret and userId.
     */
    public void signIn(Activity activity, UserType userType, Bundle data, final AuthCallback<Bundle> callback) {
        switch (userType) {
            case GOOGLE_TYPE:
                // Slot 0 keeps the login callback reachable until the Google handler answers; a
                // second sign-in overwrites the pending one.
                googleCallbacks[0] = callback;
                // The Google client id comes from the loaded SDK configuration, so the
                // configuration must be loaded before a Google sign-in starts.
                PlatformInfo.setGoogleClientId(SdkConfigManager.getInstance().getConfigData().getStringData("GOOGLE_CLIENT_ID"));
                new AuthLoginHelper().setPlatform(PlatformInfo.Platform.GOOGLEPLAY).login(activity, 0, callback);
                break;
            case FACEBOOK_TYPE:
                // Bundle.getInt returns 0 for a missing key, so null data or no FB_LOGINBEHAVIOR
                // gives NATIVE_WITH_FALLBACK; only exactly 2 picks the web view.
                int behavior = data == null ? 0 : data.getInt("FB_LOGINBEHAVIOR");
                LoginManager.getInstance().setLoginBehavior(behavior == 2
                        ? LoginBehavior.WEB_VIEW_ONLY : LoginBehavior.NATIVE_WITH_FALLBACK);
                // The new manager replaces the static one before the callback is registered on it,
                // so onActivityResult feeds the latest sign-in's callback.
                facebookCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        Bundle auth = new Bundle();
                        auth.putString("accessToken", result.getAccessToken().getToken());
                        auth.putString("userId", result.getAccessToken().getUserId());
                        callback.onSuccess(auth);
                    }

                    @Override
                    public void onCancel() {
                        callback.onFailure(0, "facebook login cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        callback.onFailure(0, error.getMessage());
                    }
                });
                // Only the public_profile read permission is asked for; the result comes back
                // through the callback registered above once onActivityResult is fed.
                LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
                break;
            case TWITTER_TYPE:
                twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        Bundle auth = new Bundle();
                        auth.putString("authToken", result.data.getAuthToken().token);
                        auth.putString("authSecret", result.data.getAuthToken().secret);
                        // Twitter's numeric user id becomes text, for example 12345 gives "12345",
                        // so every platform answers userId as a String.
                        auth.putString("userId", String.valueOf(result.data.getUserId()));
                        callback.onSuccess(auth);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        callback.onFailure(0, exception.getMessage());
                    }
                });
                break;
            default:
                // ANYNOMOUS_TYPE, MIGRATE_CODE and NULL_TYPE end here with code 0 and no UI shown.
                callback.onFailure(0, "no sign-in for " + userType);
                break;
        }
    }

    /**
     * Signs out of the SNS platform of userType. Google answers once its sign-out is done; the
     * others at once. The callback may be null.
     */
    public void logoutPlatform(Activity activity, UserType userType, final RequestCallback<Map<String, String>> callback) {
        final Map<String, String> result = new HashMap<>();
        switch (userType) {
            case GOOGLE_TYPE:
                // The caller may pass null, so each branch checks before answering; on success the
                // handler's "msg" is copied into the result map.
                AuthCallback<Bundle> logout = new AuthCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (callback != null) {
                            result.put("msg", bundle.getString("msg"));
                            callback.onSuccess(1, result);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                };
                // Slot 1 keeps the sign-out callback reachable until the handler answers, and
                // event 1 asks the handler to sign out rather than in.
                googleCallbacks[1] = logout;
                new AuthLoginHelper().setPlatform(PlatformInfo.Platform.GOOGLEPLAY).login(activity, 1, logout);
                // Returning here skips the immediate success below, so the Google caller hears
                // only from the handler's callback.
                return;
            case FACEBOOK_TYPE:
                LoginManager.getInstance().logOut();
                break;
            case TWITTER_TYPE:
                TwitterCore.getInstance().getSessionManager().clearActiveSession();
                break;
            default:
                break;
        }
        // Facebook, Twitter and every other type report success at once with an empty map, code 1;
        // types with no platform session also land here.
        if (callback != null) {
            callback.onSuccess(1, result);
        }
    }

    /**
     * Logs a failed login: the step (1 platform sign-in, 2 server), the login type and the error.
     */
    protected void recordLoginFailure(Context context, int step, String loginType, String error) {
        LogHelper.e(TAG, "login failed: step=" + step + " type=" + loginType + " error=" + error);
    }

    /**
     * The SNS types, which may fall back to an anonymous login and a switch.
     */
    protected boolean isLoginTypeAllowed(UserType userType) {
        // True for exactly the three SNS types; ANYNOMOUS_TYPE, MIGRATE_CODE and NULL_TYPE give
        // false.
        return userType == UserType.GOOGLE_TYPE || userType == UserType.FACEBOOK_TYPE
                || userType == UserType.TWITTER_TYPE;
    }
}
