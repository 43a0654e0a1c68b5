/*
 * Runs every request through a fixed sequence: the subclass's beforeSend, the request's
 * onBeforeSend, send, the request's onAfterSend, then afterSend. When enabled is true, connect
 * returns at once and the sequence runs on a new worker thread watched by a second thread. When it
 * is false, the same sequence runs on the caller's thread and connect blocks until it ends.
 */
package com.cyroza.network;

import com.cyroza.utils.LogFacade;
import com.cyroza.utils.Logger;

public abstract class NetworkClient {
    protected boolean enabled = true;

    protected NetworkClient() {
    }

    protected abstract void beforeSend(NetworkRequest request);

    protected abstract void send(NetworkRequest request);

    protected abstract void afterSend(NetworkRequest request);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void connect(final NetworkRequest request) {
        LogFacade.setSubTag("NetworkClient").get("NetworkClient  connect");
        // The flag only chooses the threading mode; the request is sent in both branches.
        if (enabled) {

            final Thread thread = new Thread() {
                @Override
                public void run() {
                    beforeSend(request);
                    request.onBeforeSend();
                    send(request);
                    request.onAfterSend();
                    afterSend(request);
                }
            };
            // Watchdog: interrupts the connect thread if it is still running after 11 seconds
            new Thread() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(11000);
                    } catch (InterruptedException e) {
                        Logger.error("NetworkClient", "Network Daemon Thread has been interrupted.");
                    }
                    // After 11000 ms the watchdog interrupts a worker that is still running; this
                    // only sets its interrupt status and never sets the request's aborted flag.
                    if (thread.isAlive()) {
                        Logger.warn("NetworkClient", "Connect Thread run 10s , try interrupt it.");
                        thread.interrupt();
                    }
                }
            }.start();
            thread.start();

        } else {
            beforeSend(request);
            request.onBeforeSend();
            send(request);
            request.onAfterSend();
            afterSend(request);
        }
    }
}
