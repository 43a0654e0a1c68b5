/*
 * Receives the result of a share, success or failure, each with a message.
 */
package com.peltetra.framework.controller;

public interface ShareListener {
    void onShareSuccess(String msg);

    void onShareFail(String msg);
}
