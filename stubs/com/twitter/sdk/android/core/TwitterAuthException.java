// Stand-in for Twitter Kit 3.x TwitterAuthException (see Twitter): a failed sign-in.
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String message) {
        super(message);
    }
}
