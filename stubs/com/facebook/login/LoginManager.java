// Stand-in for the Facebook SDK 4.x LoginManager (see com.facebook.FacebookSdk): a login starts the
// SDK's FacebookActivity for a result; RESULT_OK with "access_token", "user_id" and optionally
// "expires_in" (seconds) makes the current AccessToken, "error_message" fails, anything else cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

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

public class LoginManager {
    private static final int REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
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
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return LoginManager.this.onActivityResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requested = new ArrayList<>(permissions);
        Intent intent = new Intent("com.facebook.platform.LOGIN").setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("login_behavior", loginBehavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private synchronized boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (requested == null) {
            return false;
        }
        Collection<String> permissions = requested;
        requested = null;
        String error = data == null ? null : data.getStringExtra("error_message");
        if (error != null) {
            callback.onError(new FacebookAuthorizationException(error));
        } else if (resultCode != Activity.RESULT_OK || data.getStringExtra("access_token") == null) {
            callback.onCancel();
        } else {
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
