/*
 * Queues the SDK's start tasks and launches them. Calls to submit can come from any thread and are
 * collected under a lock. start takes everything queued so far, sorts it by InitTask's own
 * ordering, and then posts main-thread tasks to the main looper or gives each of the others its
 * own thread.
 */
package com.lanrato.riversdk.core.delegate;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.task.InitTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the SDK's start tasks and starts them: submit(task).start().
 */
public class SdkDelegate {
    private static final String TAG = "SdkDelegate";
    /**
     * Guarded by this object's lock; start empties it.
     */
    private final List<InitTask> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized SdkDelegate submit(InitTask task) {
        pending.add(task);
        return this;
    }

    /**
     * Starts the submitted tasks in their order: main-thread tasks are posted to the main
     * looper, the others each get a thread at their priority.
     */
    public void start() {
        List<InitTask> tasks;
        // The queue is copied and cleared under the lock, so tasks submitted while start runs wait
        // for the next start.
        synchronized (this) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        // Sorting uses InitTask's natural order; only launch order follows it.
        Collections.sort(tasks);
        for (InitTask task : tasks) {
            LogHelper.i(TAG, "start task " + task.getName());
            if (task.isRunOnMainThread()) {
                // Posted tasks run later, one after another, in sorted order.
                mainHandler.post(task);
            } else {
                // Background tasks run at the same time as each other, so sorted order only
                // decides which thread starts first.
                Thread thread = new Thread(task, task.getName());
                // Thread.setPriority throws IllegalArgumentException for values outside 1 to 10.
                thread.setPriority(task.getThreadPriority());
                thread.start();
            }
        }
    }
}
