// Stand-in for the Facebook SDK 4.x LoginManager (see com.facebook.FacebookSdk). The login intent
// stands for Facebook's login screen: it already names this device's Facebook user (an id kept per
// device) with a fresh token, and whoever plays that screen hands it back as the result data
// (RESULT_OK; "expires_in" in seconds may be added), cancels, or returns it with an "error" extra.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    private static volatile LoginManager instance;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private Collection<String> requested;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return LoginManager.this.onActivityResult(resultCode, data, callback);
            }
        });
    }

    /**
     * Publish permissions are not rejected here, where the SDK throws a FacebookException for
     * them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requested = new ArrayList<>(permissions);
        SharedPreferences prefs = activity.getSharedPreferences("facebook_standin", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("user_id", userId).apply();
        }
        Intent intent = new Intent(ACTION_LOGIN).setClassName(activity, "com.facebook.FacebookActivity")
                .putExtra("user_id", userId).putExtra("access_token", userId + "." + UUID.randomUUID())
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("login_behavior", loginBehavior.name());
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared; the SDK's logOut also sets the current Profile to null.
        AccessToken.setCurrentAccessToken(null);
    }

    private synchronized boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (requested == null) {
            return false;
        }
        Collection<String> permissions = requested;
        requested = null;
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookAuthorizationException(error));
        } else if (resultCode != Activity.RESULT_OK || data.getStringExtra("access_token") == null) {
            callback.onCancel();
        } else {
            // Granted permissions are the requested ones plus those of a current token for the
            // same user, not what a server grants; with no expires_in extra the token lasts 60
            // days (5,184,000 s).
            Set<String> granted = new HashSet<>(permissions);
            AccessToken current = AccessToken.getCurrentAccessToken();
            String userId = data.getStringExtra("user_id");
            if (current != null && current.getUserId().equals(userId)) {
                granted.addAll(current.getPermissions());
            }
            long expiresIn = data.getLongExtra("expires_in", 60L * 24 * 3600);
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), FacebookSdk.getApplicationId(),
                    userId, granted, new Date(System.currentTimeMillis() + expiresIn * 1000L));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token, new HashSet<>(permissions)));
        }
        return true;
    }
}
