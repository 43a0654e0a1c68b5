/*
 * Looks up a sign-in handler for one platform and forwards login and activity results to it. Call
 * setPlatform first. Each call asks the router again, and when no handler comes back, login
 * reports a failure while onActivityResult does nothing.
 */
package com.lanrato.riversdk.core.auth.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.router.Router;
import com.lanrato.riversdk.router.core.model.RouteCard;

/**
 * Reaches a platform's AuthHandler through the router. Only Google Play has one
 * (/googleplay/auth); for the other platforms the calls do nothing or fail.
 */
public class AuthLoginHelper {
    /**
     * Null until setPlatform is called, so every lookup returns no handler before that.
     */
    private PlatformInfo.Platform platform;

    public AuthLoginHelper setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    private AuthHandler getHandler(Context context) {
        // Checked before the router is touched, so no other platform ever reaches it.
        if (platform != PlatformInfo.Platform.GOOGLEPLAY) {
            return null;
        }
        RouteCard card = Router.getInstance().build("/googleplay/auth");
        // The route is built first, and navigation is asked only when the build returns a card.
        Object service = card == null ? null : Router.getInstance().navigation(context, card, -1, null);
        // The instanceof check turns both a null service and a service of another type into null.
        return service instanceof AuthHandler ? (AuthHandler) service : null;
    }

    /**
     * Makes the platform's handler ready (the router creates and inits it once).
     */
    public void login(Context context) {
        // The handler is looked up and then dropped; the call only makes the router create it
        // ahead of the first login.
        getHandler(context);
    }

    public void login(Activity activity, int eventType, AuthCallback<Bundle> callback) {
        AuthHandler handler = getHandler(activity);
        if (handler == null) {
            // The message names the enum constant, for example "FACEBOOK has no sign-in", and the
            // code is always 0.
            callback.onFailure(0, platform + " has no sign-in");
            return;
        }
        // Passes the shared entry from PlatformInfo.platforms, so keys set there before this call
        // are the ones the handler sees.
        handler.login(activity, PlatformInfo.platforms.get(platform), eventType, callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AuthHandler handler = getHandler(activity);
        // Results are dropped without notice when no handler exists.
        if (handler != null) {
            handler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
