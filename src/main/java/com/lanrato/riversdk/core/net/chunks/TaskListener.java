/*
 * BaseTaskHandler calls these on its worker thread. onProgress carries byte counts but not the
 * task, and its total is 0 when a handler does not report a length.
 */
package com.lanrato.riversdk.core.net.chunks;

/**
 * What a transfer task reports: ready, started, bytes done of the total, stopped, finished, or an
 * error with its code.
 */
public interface TaskListener {
    void onError(int errCode, DownloadTask task, Exception e);

    void onFinished(DownloadTask task);

    void onReady(DownloadTask task);

    void onStart(DownloadTask task);

    void onProgress(long completedSize, long totalSize);

    void onStop(DownloadTask task);
}
