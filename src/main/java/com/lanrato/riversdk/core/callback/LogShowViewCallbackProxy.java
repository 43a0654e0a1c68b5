/*
 * Wraps a ResultCallback registered for a view-showing SDKCallbackType. Each show or dismiss event
 * is first passed, with the type, to LoggedCallback's log and report helpers, and then forwarded
 * to the wrapped callback.
 */
package com.lanrato.riversdk.core.callback;

public class LogShowViewCallbackProxy extends ShowViewCallback{
    private static final String TAG = "LogSVCallbackProxy";
    private SDKCallbackInstance.SDKCallbackType callbackType;
    private ResultCallback callback;

    public LogShowViewCallbackProxy(SDKCallbackInstance.SDKCallbackType callbackType, ResultCallback callback) {
        this.callbackType = callbackType;
        this.callback = callback;
    }

    @Override
    public void onViewDismiss() {
        // Logging and reporting run before the wrapped callback is called, so the event is
        // recorded even if that callback throws.
        LoggedCallback.logCall(callbackType, "onViewDismiss");
        LoggedCallback.logCall("onViewDismiss");
        LoggedCallback.reportCall(callbackType, "onViewDismiss");
        callback.onViewDismiss();
    }

    @Override
    public void onViewShow() {
        LoggedCallback.logCall(callbackType, "onViewShow");
        LoggedCallback.logCall("onViewShow");
        LoggedCallback.reportCall(callbackType, "onViewShow");
        callback.onViewShow();
    }

}
