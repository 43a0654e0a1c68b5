// Stand-in for Twitter Kit's TwitterAuthClient (Twitter Kit is not served here). The authorize
// intent stands for Twitter's authorisation screen: it already names this device's Twitter user
// (an id kept per device) with a fresh token and secret, and whoever plays that screen hands it
// back as the result data (RESULT_OK) or cancels.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    /** Twitter Kit's default request code for authorisation. */
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        SharedPreferences prefs = activity.getSharedPreferences("twitter_standin", Context.MODE_PRIVATE);
        long userId = prefs.getLong("user_id", 0);
        if (userId == 0) {
            userId = Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putLong("user_id", userId).apply();
        }
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra("user_id", userId);
        intent.putExtra("screen_name", "user" + userId);
        // Like a real Twitter token it starts with the user id.
        intent.putExtra("tk", userId + "-" + UUID.randomUUID());
        intent.putExtra("ts", UUID.randomUUID().toString());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            pending.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("tk"),
                data.getStringExtra("ts")), data.getLongExtra("user_id", 0), data.getStringExtra("screen_name"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        pending.success(new Result<>(session));
    }
}
