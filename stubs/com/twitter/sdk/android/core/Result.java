// Stand-in for Twitter Kit 3.x Result (see Twitter).
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
