/*
 * Keeps one process-wide worker pool and one main-looper Handler. Work given to execute(Runnable)
 * runs on pool threads. Work given to the delayed execute and to runOnUiThread runs on the main
 * thread.
 */
package com.lanrato.riversdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker pool and its way onto the main thread.
 */
public class TaskExecutor {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    /**
     * A cached pool starts new threads as tasks arrive and reuses idle ones. It has no upper
     * bound, so a burst of tasks means a burst of threads.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    /**
     * Runs on the main thread after the delay, so the runnable may build views and dialogs.
     */
    public void execute(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns; from any other
        // thread it runs later and the caller does not wait.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
