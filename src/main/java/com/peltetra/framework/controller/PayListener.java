/*
 * Callbacks of pay: success, cancel or failure, each with a message.
 */
package com.peltetra.framework.controller;

public interface PayListener {
    void onPaySuccess(String msg);

    void onPayCancel(String msg);

    void onPayFail(String msg);
}
