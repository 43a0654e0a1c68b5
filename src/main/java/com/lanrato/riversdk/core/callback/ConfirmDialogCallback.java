/*
 * Confirm and cancel must be implemented; never-show defaults to doing nothing.
 */
package com.lanrato.riversdk.core.callback;

public abstract class ConfirmDialogCallback {
    public void onNeverShow() {
    };

    public abstract void onConfirm();

    public abstract void onCancel();
}
