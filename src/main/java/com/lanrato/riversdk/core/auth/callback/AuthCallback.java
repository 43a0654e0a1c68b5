package com.lanrato.riversdk.core.auth.callback;

/**
 * The answer of a platform sign-in: its data, or a failure code and message.
 */
public interface AuthCallback<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
