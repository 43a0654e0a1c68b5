/*
 * Extends ResultCallback with upload progress. Each Progress reported by the request body is
 * wrapped in a MSG_PROGRESS message for a DefaultUiHandler built on this instance. The UiListener
 * start and finish hooks are empty, so subclasses may override them.
 */
package com.lanrato.riversdk.net.okhttp.plus.callback;

import android.os.Message;

import com.lanrato.riversdk.net.okhttp.plus.handler.DefaultUiHandler;
import com.lanrato.riversdk.net.okhttp.plus.handler.UiHandler;
import com.lanrato.riversdk.net.okhttp.plus.listener.ProgressListener;
import com.lanrato.riversdk.net.okhttp.plus.listener.UiListener;
import com.lanrato.riversdk.net.okhttp.plus.parser.ResponseParser;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

/**
 * A result callback that also hears how much of the request body has been sent, on the main
 * thread.
 */
public abstract class UploadCallback<T> extends ResultCallback<T> implements ProgressListener, UiListener {
    private final UiHandler uiHandler = new DefaultUiHandler(this);

    public UploadCallback(ResponseParser<T> parser) {
        super(parser);
    }

    @Override
    public void onProgress(Progress progress) {
        // Message.obtain takes a pooled message, with the Progress as its object, and sendToTarget
        // queues it on uiHandler.
        Message.obtain(uiHandler, UiHandler.MSG_PROGRESS, progress).sendToTarget();
    }

    @Override
    public void onUIStart() {
    }

    @Override
    public void onUIFinish() {
    }
}
