/*
 * Defines the callback for SDK views that reports when a view shows and when it is dismissed; both
 * methods must be implemented.
 */
package com.lanrato.riversdk.core.callback;

public abstract class ShowViewCallback extends ResultCallback {

    @Override
    public abstract void onViewShow();

    @Override
    public abstract void onViewDismiss();
}
