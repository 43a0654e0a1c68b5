/*
 * Reports either an error string or a successful typed value.
 */
package com.lanrato.riversdk.core.callback;

public interface ValueCallback2<T> {
    void callbackError(String error);
    void callbackSuccess(T value);
}
