/*
 * ResupplyDialogs calls onConfirm or onCancel from the buttons, and onError when building the
 * dialog threw.
 */
package com.lanrato.riversdk.core.resupply.callback;

/**
 * The player's answer to a redelivery dialog, or the reason it could not be shown.
 */
public interface DialogListener {
    void onConfirm();

    void onCancel();

    void onError(Exception e);
}
