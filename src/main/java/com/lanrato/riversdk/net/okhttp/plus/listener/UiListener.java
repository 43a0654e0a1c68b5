/*
 * Receiver for progress, start and finish events; UiHandler passes it to its handlers on the main
 * thread.
 */
package com.lanrato.riversdk.net.okhttp.plus.listener;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

public interface UiListener {
    void onUIProgress(Progress progress);

    void onUIStart();

    void onUIFinish();
}
