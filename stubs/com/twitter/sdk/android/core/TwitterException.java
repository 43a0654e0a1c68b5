// Stand-in for Twitter Kit 3.x TwitterException (see Twitter).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
