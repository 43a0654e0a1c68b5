/*
 * The base class for chunked transfers, whose hooks subclasses fill in. execute records the task
 * and a fresh Config, then runs runTask on TaskExecutor's pool. cancelled is volatile, so a cancel
 * from another thread stops the upload loop before its next chunk. completedSize is guarded by the
 * instance lock, so updateProgress and getUploadedSize see whole values. reset clears the cancel
 * flag when a run ends, however it ends.
 */
package com.lanrato.riversdk.core.net.chunks;

import com.lanrato.riversdk.common.utils.TaskExecutor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Runs one transfer task on the SDK's worker pool: onReady, prepare, onStart, then the transfer,
 * and onError (code 100002) if any step throws. A download handler (getMode() 0) does its own
 * transfer in startDownload and reports onFinished itself. An upload handler reads the file from
 * the task's offset (getUploadOffset) one chunk at a time and sends each chunk with upload;
 * before each chunk the task holds its byte range as chunkStart (first byte) and downloadedBytes
 * (end, exclusive), and after it uploadOffset moves to that end, so a stopped upload goes on
 * from there. The upload ends with onFinished, or onStop after cancel.
 */
public abstract class BaseTaskHandler {

    /**
     * getMode picks which path runTask takes; the base returns MODE_UPLOAD.
     */
    public static final int MODE_DOWNLOAD = 0;
    public static final int MODE_UPLOAD = 1;
    public static final int ERROR_TASK_FAILED = 100002;

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, the value getChunkSize returns.
     */
    private static final int CHUNK_SIZE = 4 * 1024 * 1024;
    /**
     * One shared client, from which getHttpClient derives a client with its own timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected DownloadTask currentTask;
    protected TaskListener taskListener;
    protected Config config;
    /**
     * Written by cancel from any thread and read by the upload loop on the pool thread.
     */
    private volatile boolean cancelled;
    /**
     * Bytes done so far. For an upload it starts at the resume offset; for a download it grows
     * through updateProgress.
     */
    private long completedSize;

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public DownloadTask getTask() {
        return currentTask;
    }

    public void execute(final DownloadTask task) {
        // The task, Config and counters are set on the calling thread before the work is queued,
        // so getTask answers at once and a reused handler starts from zero.
        currentTask = task;
        config = new Config(task);
        cancelled = false;
        completedSize = 0;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
    }

    private void runTask(DownloadTask task) {
        try {
            if (taskListener != null) {
                // onReady comes before prepare and onStart after it, so a throw in prepare gives
                // onError without onStart.
                taskListener.onReady(task);
            }
            prepare(task);
            if (taskListener != null) {
                taskListener.onStart(task);
            }
            if (getMode() == MODE_DOWNLOAD) {
                startDownload(task);
            } else {
                uploadFile(task);
            }
        } catch (Exception e) {
            if (taskListener != null) {
                taskListener.onError(ERROR_TASK_FAILED, task, e);
            }
        } finally {
            // Runs after success, error and stop alike, so the next execute starts uncancelled.
            reset();
        }
    }

    private void uploadFile(DownloadTask task) throws Exception {
        openFile(task);
        // Example: resuming at offset 8,388,608, if readChunk returns 4,194,304 bytes, the chunk
        // covers bytes 8,388,608 up to 12,582,912 (exclusive).
        long offset = task.getUploadOffset();
        synchronized (this) {
            // Progress starts at the resume point, not at zero.
            completedSize = offset;
        }
        while (!cancelled) {
            byte[] buffer = readChunk(task);
            int size = getLastReadSize();
            // A size of zero or less ends the loop as finished, not as an error. With the base
            // readChunk and getLastReadSize, which return null and -1, the handler reports
            // onFinished at once.
            if (size <= 0) {
                break;
            }
            task.setChunkStart(offset);
            task.setDownloadedBytes(offset + size);
            // If upload throws, uploadOffset still points at this chunk's start, so a later run
            // sends the chunk again.
            upload(buffer, task);
            // Reported while the handler still counts this chunk as in flight.
            onProgress(0);
            offset += size;
            synchronized (this) {
                completedSize = offset;
            }
            task.setUploadOffset(offset);
        }
        if (taskListener != null) {
            // Cancel is checked only between chunks, so a chunk already being sent completes and
            // its offset is saved before onStop.
            if (cancelled) {
                taskListener.onStop(task);
            } else {
                taskListener.onFinished(task);
            }
        }
    }

    /**
     * The client for the transfer, with getTimeout() seconds to read and write.
     */
    protected OkHttpClient getHttpClient() {
        // newBuilder shares CLIENT's connection pool and dispatcher; only the timeouts differ, 30
        // seconds by default.
        return CLIENT.newBuilder()
                .readTimeout(getTimeout(), TimeUnit.SECONDS)
                .writeTimeout(getTimeout(), TimeUnit.SECONDS)
                .build();
    }

    protected int getChunkSize() {
        return CHUNK_SIZE;
    }

    /**
     * Only the cancel flag is cleared; completedSize keeps its last value until the next execute.
     */
    protected void reset() {
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Counts size more bytes downloaded and reports the total so far.
     */
    protected void updateProgress(long size) {
        // The total is read inside the lock and reported outside it, so no listener runs while the
        // handler's lock is held.
        long done;
        synchronized (this) {
            completedSize += size;
            done = completedSize;
        }
        if (taskListener != null) {
            taskListener.onProgress(done, getFileLength());
        }
    }

    /**
     * Reports the upload's progress while a chunk is being sent.
     */
    protected void onProgress(int size) {
        // The size argument is not used. The call reports completedSize against getFileLength,
        // which the base returns as 0.
        if (taskListener != null) {
            taskListener.onProgress(getUploadedSize(), getFileLength());
        }
    }

    protected synchronized long getUploadedSize() {
        return completedSize;
    }

    protected long getFileLength() {
        // Returns 0 unless a subclass knows the length, so listeners then get a total of 0.
        return 0L;
    }

    protected void onBytesReceived(byte[] datas, DownloadTask task) {
    }

    protected boolean supportsResume() {
        return false;
    }

    protected int getMode() {
        return MODE_UPLOAD;
    }

    protected byte[] getRequestBody(DownloadTask task) {
        return null;
    }

    protected boolean isSucceeded() {
        return false;
    }

    protected void startDownload(DownloadTask task) throws java.io.IOException {
    }

    protected void prepare(DownloadTask task) throws Exception {
    }

    protected byte[] readChunk(DownloadTask task) throws java.io.IOException {
        return null;
    }

    protected int getLastReadSize() {
        return -1;
    }

    protected void openFile(DownloadTask task) throws Exception {
    }

    protected void upload(byte[] buffer, DownloadTask task) throws Exception {
    }

    protected boolean isPausable() {
        return false;
    }

    protected boolean isResumable() {
        return false;
    }

    /**
     * In seconds; getHttpClient uses it for both the read and the write timeout.
     */
    protected int getTimeout() {
        return 30;
    }

    /**
     * What an upload sends besides the file: the part's file name, form fields (the task's
     * request params) and headers (the task's request headers).
     */
    public static class Config {
        private final DownloadTask task;

        /**
         * The getters read through to the task on every call instead of copying its values.
         */
        Config(DownloadTask task) {
            this.task = task;
        }

        public String getFileName() {
            return task.getFileName();
        }

        public Map<String, String> getFormParams() {
            return task.getRequestParams();
        }

        public Map<String, String> getHeaders() {
            return task.getRequestHeaders();
        }
    }

    public static class FileNotExistsException extends Exception {
        public FileNotExistsException(String message) {
            super(message);
        }
    }

    public static class FileAlreadyExistsException extends Exception {
        public FileAlreadyExistsException() {
            super("the file is already downloaded");
        }
    }
}
