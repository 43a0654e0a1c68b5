/*
 * Callbacks of startPush, reporting whether push setup succeeded.
 */
package com.peltetra.framework.controller;

public interface PushListener {
    void onPushInitSuccess(String msg);

    void onPushInitFail(String msg);
}
