/*
 * Redelivery result callback: a typed result on success, a text on failure, or a cancel.
 */
package com.lanrato.riversdk.core.resupply.callback;

/**
 * Outcome of one redelivery.
 */
public interface ResupplyCallback<T> {
    void onResupplySuccess(T result);

    void onResupplyFailure(String error);

    void onResupplyCancel();
}
