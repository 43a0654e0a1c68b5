// Stand-in for Twitter Kit 3.x TwitterAuthClient (see com.twitter.sdk.android.core.Twitter):
// authorize() starts the Twitter app's single sign-on, or the kit's OAuthActivity when the app is
// missing, for a result. RESULT_OK with the extras "tk", "ts", "screen_name" and "user_id" (long)
// becomes the active session; anything else fails the sign-in.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private Callback<TwitterSession> pending;

    public int getRequestCode() {
        return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (pending != null) {
            callback.failure(new TwitterAuthException("Authorize already in progress"));
            return;
        }
        pending = callback;
        TwitterAuthConfig config = TwitterCore.getInstance().getAuthConfig();
        Intent intent = new Intent();
        try {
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
            callback.failure(new TwitterAuthException("Authorize failed."));
        }
    }
}
