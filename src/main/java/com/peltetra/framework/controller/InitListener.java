/*
 * Callbacks of init, reporting success or failure with a message.
 */
package com.peltetra.framework.controller;

public interface InitListener {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
