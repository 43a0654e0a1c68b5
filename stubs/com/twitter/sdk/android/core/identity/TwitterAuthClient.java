// Stand-in for Twitter Kit 3.x TwitterAuthClient (see com.twitter.sdk.android.core.Twitter):
// authorize() starts the Twitter app's single sign-on, or the kit's OAuthActivity when the app is
// missing, for a result. The intent stands for Twitter's authorisation screen: it already names this
// device's Twitter user (an id kept per device) with a fresh token ("tk") and secret ("ts"), and
// whoever plays that screen hands it back as the result data (RESULT_OK) to sign in, or cancels.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    private Callback<TwitterSession> pending;

    public int getRequestCode() {
        return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }

    /**
     * Null activity or callback are not checked here; Twitter Kit throws IllegalArgumentException
     * for either.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (pending != null) {
            callback.failure(new TwitterAuthException("Authorize already in progress"));
            return;
        }
        pending = callback;
        TwitterAuthConfig config = TwitterCore.getInstance().getAuthConfig();
        SharedPreferences prefs = activity.getSharedPreferences("twitter_standin", Context.MODE_PRIVATE);
        long userId = prefs.getLong("user_id", 0);
        if (userId == 0) {
            userId = Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putLong("user_id", userId).apply();
        }
        Intent intent = new Intent(ACTION_AUTHORIZE).putExtra("user_id", userId).putExtra("screen_name", "user" + userId)
                .putExtra("tk", userId + "-" + UUID.randomUUID()).putExtra("ts", UUID.randomUUID().toString());
        try {
            // Only the package's presence is tested; Twitter Kit also checks the Twitter app's
            // signature before single sign-on.
            activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent.setComponent(new ComponentName("com.twitter.android", "com.twitter.android.SingleSignOnActivity"));
        } catch (PackageManager.NameNotFoundException e) {
            intent.setClassName(activity, "com.twitter.sdk.android.core.identity.OAuthActivity");
        }
        if (config != null) {
            intent.putExtra("ck", config.getConsumerKey()).putExtra("cs", config.getConsumerSecret());
        }
        activity.startActivityForResult(intent, getRequestCode());
    }

    public void cancelAuthorize() {
        pending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pending;
        if (requestCode != getRequestCode() || callback == null) {
            return;
        }
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("tk") != null) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("tk"), data.getStringExtra("ts")),
                    data.getLongExtra("user_id", 0L), data.getStringExtra("screen_name"));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterAuthException("Authorization failed, request was canceled."));
        }
    }
}
