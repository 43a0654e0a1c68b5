/*
 * Callbacks of invite, reporting success or failure with a message.
 */
package com.peltetra.framework.controller;

public interface InviteListener {
    void onInviteSuccess(String msg);

    void onInviteFail(String msg);
}
