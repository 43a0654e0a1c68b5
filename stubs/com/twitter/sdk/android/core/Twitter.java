// Stand-in for Twitter Kit for Android 3.x (com.twitter.sdk.android:twitter-core), which cannot be
// had here: only the members the app calls. Sign-in goes through the Twitter app (or the kit's own
// OAuthActivity) for an activity result; see identity.TwitterAuthClient.
package com.twitter.sdk.android.core;

public final class Twitter {
    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().setAuthConfig(config.authConfig);
    }
}
