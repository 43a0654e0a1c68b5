/*
 * Main-thread Handler that turns progress, start and finish messages into calls on abstract
 * methods, holding the listener only weakly so a pending message does not keep it alive; once the
 * listener is collected, those messages are dropped.
 */
package com.lanrato.riversdk.net.okhttp.plus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrato.riversdk.net.okhttp.plus.listener.UiListener;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.lang.ref.WeakReference;

public abstract class UiHandler extends Handler {
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_START = 2;
    public static final int MSG_FINISH = 3;

    private final WeakReference<UiListener> listenerRef;

    public UiHandler(UiListener listener) {
        super(Looper.getMainLooper());
        // Binding to the main looper means handleMessage runs on the main thread whichever thread
        // sends the message.
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        final UiListener listener = listenerRef.get();
        switch (msg.what) {
            case MSG_PROGRESS: {
                if (listener != null) {
                    // Senders must put a Progress in obj for MSG_PROGRESS, or this cast throws.
                    Progress progress = (Progress) msg.obj;
                    progress(listener, progress);
                }
                break;
            }
            case MSG_START: {
                if (listenerRef.get() != null) {
                    start(listener);
                }
                break;
            }
            case MSG_FINISH: {
                if (listenerRef.get() != null) {
                    finish(listener);
                }
                break;
            }
            default:
                // Any other what value goes to the base Handler's handling.
                super.handleMessage(msg);
                break;
        }
    }

    public abstract void progress(UiListener listener, Progress progress);

    public abstract void start(UiListener listener);

    public abstract void finish(UiListener listener);
}
