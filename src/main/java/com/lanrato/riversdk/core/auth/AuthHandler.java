/*
 * Serves as the base for one platform's sign-in, which the router creates as a service.
 * checkSupport reports availability as an Integer, and login or startLogin deliver the account
 * data as a Bundle. onActivityResult has to receive the results of the screens these methods open,
 * and release frees what the handler holds.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.router.template.IServices;

/**
 * A platform's sign-in, handed out by the router.
 */
public abstract class AuthHandler implements IServices {

    public abstract String getName();

    public abstract void checkSupport(Context context, PlatformConfig config, AuthCallback<Integer> callback);

    public abstract void login(Activity activity, PlatformConfig config, int eventType, AuthCallback<Bundle> callback);

    /**
     * Takes an extra Bundle that login does not; both pass the shared PlatformConfig and an event
     * type.
     */
    public abstract void startLogin(Activity activity, PlatformConfig config, int eventType, Bundle bundle,
                                    AuthCallback<Bundle> callback);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void release(Context context);
}
