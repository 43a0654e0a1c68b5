/*
 * Concrete UiHandler whose hooks only forward to the listener; UiHandler has already moved them
 * onto the main looper and dropped them once the listener was collected.
 */
package com.lanrato.riversdk.net.okhttp.plus.handler;

import com.lanrato.riversdk.net.okhttp.plus.listener.UiListener;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

/**
 * Maps each message straight onto the matching UiListener method.
 */
public class DefaultUiHandler extends UiHandler {
    /**
     * UiHandler holds the listener only weakly, so the caller must keep its own reference for
     * callbacks to keep arriving.
     */
    public DefaultUiHandler(UiListener listener) {
        super(listener);
    }

    @Override
    public void progress(UiListener listener, Progress progress) {
        listener.onUIProgress(progress);
    }

    @Override
    public void start(UiListener listener) {
        listener.onUIStart();
    }

    @Override
    public void finish(UiListener listener) {
        listener.onUIFinish();
    }
}
