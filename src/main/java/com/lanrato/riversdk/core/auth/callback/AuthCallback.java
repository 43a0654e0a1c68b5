/*
 * Delivers a sign-in result of type T on success, or a code and message on failure.
 */
package com.lanrato.riversdk.core.auth.callback;

public interface AuthCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
