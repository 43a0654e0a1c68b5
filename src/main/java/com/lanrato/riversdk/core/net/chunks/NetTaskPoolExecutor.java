package com.lanrato.riversdk.core.net.chunks;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.module.init.CoreInitializer;
import com.lanrato.riversdk.core.net.chunks.multi.MultiChunksHttpDownloadHandler;
import com.lanrato.riversdk.core.net.chunks.db.ChunkDatabase;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>The thread pool executor of download tasks or other tasks.</p>
 */
public class NetTaskPoolExecutor {
    private static final String TAG = "NetTaskPoolExecutor";
    private static volatile NetTaskPoolExecutor instance;
    private final ExecutorService executor;
    private final BlockingQueue<DownloadTask> waitQueue;
    /**
     * Keyed by task name and filled before the start-or-queue decision, so it holds queued tasks
     * as well as running ones. A null name throws here, because ConcurrentHashMap rejects null
     * keys.
     */
    private final ConcurrentHashMap<String, DownloadTask> runningTasks;
    /**
     * Counts only tasks started from submit. Tasks sitting in waitQueue are not included.
     */
    private AtomicInteger runningCount = new AtomicInteger(0);
    private volatile int maxConcurrent;
    private volatile int maxQueued;

    private NetTaskPoolExecutor() {
        // Defaults: 3 tasks run at once, and tasks are queued while runningCount is below 6.
        this(3, 6);
    }

    private NetTaskPoolExecutor(int maxConcurrent, int maxQueued) {
        this(maxConcurrent, maxQueued, TaskExecutor.getInstance().getThreadPool());
    }

    private NetTaskPoolExecutor(int maxConcurrent, int maxQueued, ExecutorService executor) {
        this.maxConcurrent = maxConcurrent;
        this.maxQueued = maxQueued;
        this.executor = executor;
        this.waitQueue = new LinkedBlockingQueue<>();
        this.runningTasks = new ConcurrentHashMap<>();
    }

    /**
     * Double-checked locking. The volatile field makes other threads see a fully built instance.
     */
    public static NetTaskPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (NetTaskPoolExecutor.class) {
                if (instance == null) {
                    instance = new NetTaskPoolExecutor();
                }
            }
        }
        return instance;
    }

    private void showWaitMessage() {
        LogHelper.e(TAG, "please wait a minutes!!");
    }

    /**
     * Starts at most one waiting task, counted as running like one started from submit. It runs on
     * the thread that reported the finished task.
     */
    private void runNextWaiting() {
        if (!waitQueue.isEmpty()) {
            DownloadTask task = waitQueue.poll();
            if (task != null) {
                startTask(task);
                runningCount.getAndIncrement();
            }
        }
    }

    /**
     * Calls the caller's listener first and then the pool's bookkeeping. A null listener is
     * allowed.
     */
    private class ListenerWrapper implements TaskListener {

        private TaskListener listener;

        public ListenerWrapper(TaskListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(int errCode, DownloadTask task, Exception e) {
            if (listener != null) {
                listener.onError(errCode, task, e);
            }
            // Frees the name and the slot so the same name can be submitted again, and starts a
            // waiting task in it; a task that reports an error per failed chunk frees them once.
            if (runningTasks.remove(task.getName(), task)) {
                runningCount.getAndDecrement();
                runNextWaiting();
            }
        }

        @Override
        public void onFinished(DownloadTask task) {
            if (listener != null) {
                listener.onFinished(task);
            }
            runningTasks.remove(task.getName());
            runningCount.getAndDecrement();
            runNextWaiting();
        }

        @Override
        public void onReady(DownloadTask task) {
            if (listener != null) {
                listener.onReady(task);
            }
        }

        @Override
        public void onStart(DownloadTask task) {
            if (listener != null) {
                listener.onStart(task);
            }
        }

        @Override
        public void onProgress(long completedSize, long totalSize) {
            if (listener != null) {
                listener.onProgress(completedSize, totalSize);
            }
        }

        @Override
        public void onStop(DownloadTask task) {
            if (listener != null) {
                listener.onStop(task);
            }
        }
    }

    /**
     * A handler set on the task wins. Otherwise MULTI_CHUNK gets the default handler, and any
     * other type is only logged and never started: its name and the slot its caller counts for it
     * are given back.
     */
    private void startTask(DownloadTask task) {
        if (task.getHandler() != null) {
            BaseTaskHandler handler = task.getHandler();
            handler.setTaskListener(new ListenerWrapper(task.getListener()));
            handler.execute(task);
        } else if (task.getType() == DownloadTask.TaskType.MULTI_CHUNK) {
            BaseTaskHandler handler = new MultiChunksHttpDownloadHandler();
            handler.setTaskListener(new ListenerWrapper(task.getListener()));
            handler.execute(task);
        } else {
            LogHelper.e(TAG, "please set a handler in Task[" + task.getName() + "]");
            runningTasks.remove(task.getName());
            runningCount.getAndDecrement();
        }
    }

    /**
     * <p>The initialization method of the SDK chunk download function.</p>
     */
    public static void init(Context appContext) {
        // Both stores get the application context, never the caller's own context.
        ChunkDatabase.init(appContext.getApplicationContext());
        CoreInitializer.init(appContext.getApplicationContext());
    }

    /**
     * submit a async task.
     *
     * @param task the task to run
     */
    public void submit(DownloadTask task) {
        if (task == null) {
            LogHelper.e(TAG, "Task is null!!");
            return;
        }
        // A duplicate name is rejected through the raw listener with code 100001, so no pool
        // counts change.
        if (runningTasks.containsKey(task.getName())) {
            String errMsg = "Task[" + task.getName() + "] is running!!";
            LogHelper.e(TAG, errMsg);
            if (task.getListener() != null) {
                task.getListener().onError(100001, task,
                        new Exception(errMsg));
            }
            return;
        }
        // The name is reserved before starting or queueing, so a repeat submit fails even while
        // the first one waits.
        runningTasks.put(task.getName(), task);
        if (runningCount.get() < maxConcurrent) {
            startTask(task);
            runningCount.getAndIncrement();
        } else if (runningCount.get() < maxQueued) {
            waitQueue.offer(task);
        } else {
            // When both limits are reached, the task is dropped with only a log and its name is
            // released.
            runningTasks.remove(task.getName());
            showWaitMessage();
        }
    }
}
