/*
 * Holds the settings and progress of one transfer: target URL, query parameters and headers,
 * destination directory and file name, a name, priority, type, overwrite flag, byte counters, an
 * optional handler and listener, and an opaque extra value. Instances come only from the nested
 * builder, which writes the fields directly and hands back that same object from build(). Handlers
 * and the pool then read it through getters and change it through setters; for example, prepare
 * stores a URL that carries the query string, and a retrying chunk worker sets the priority.
 * TaskState and TaskType hold int constants, and the pool compares type with TaskType to choose a
 * default handler.
 */
package com.lanrato.riversdk.core.net.chunks;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>The download task class,support the multi-chunking feature, customizing and extending,
 * more detail through {@link DownloadTaskBuilder} to construct.</p>
 *
 * @see DownloadTaskBuilder#build()
 */

public class DownloadTask {

    /**
     * Receives the task's events. When the task runs through the pool, this listener is wrapped,
     * so it may be null and still gets every event the handler reports.
     */
    private TaskListener listener;

    /**
     * 网络请求地址
     */
    private String targetUrl;

    /**
     * 网络请求参数
     */
    private Map<String, String> requestParams;

    /**
     * 网络请求头
     */
    private Map<String, String> requestHeaders;

    /**
     * 文件存放路径
     */
    private String filePath;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * The pool keys its running tasks by this name, so two tasks with the same name cannot run at
     * once. It must be non-null when submitted, because ConcurrentHashMap rejects null keys.
     */
    private String name;

    private int priority;

    /**
     * Compared with the TaskType constants. The default 0 matches neither, so a task with no
     * handler set is not started.
     */
    private int type;

    /**
     * Defaults to true. When the local file already has the remote length, true deletes the file
     * and its records, and false makes prepare throw.
     */
    private boolean overwrite = true;

    private long chunkStart;

    private long uploadOffset;

    private long totalBytes;

    private long downloadedBytes;

    /**
     * When set, this handler is used instead of the one the pool would pick by type.
     */
    private BaseTaskHandler handler;

    /**
     * Opaque extra value, set by the builder's setExt and returned unchanged by getObject.
     */
    private Object object;

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public TaskListener getListener() {
        return listener;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public long getUploadOffset() {
        return uploadOffset;
    }

    public BaseTaskHandler getHandler() {
        return handler;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Private so that only the builder creates instances.
     */
    private DownloadTask() {
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public long getChunkStart() {
        return chunkStart;
    }

    /**
     * prepare calls this to replace the URL with one that carries the request parameters, so later
     * reads see the longer URL.
     */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setUploadOffset(long uploadOffset) {
        this.uploadOffset = uploadOffset;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChunkStart(long chunkStart) {
        this.chunkStart = chunkStart;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setHandler(BaseTaskHandler handler) {
        this.handler = handler;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Every setter changes the single task made in the constructor, and build() returns that same
     * instance. Builder calls made after build() therefore still change the built task, and
     * calling build() twice gives the same object.
     */
    public static final class DownloadTaskBuilder {

        private DownloadTask task;

        public DownloadTaskBuilder() {
            task = new DownloadTask();
        }

        /**
         * The value is URL-encoded as UTF-8 before it is stored, so "a b" becomes "a+b"; the key
         * is left as given. The map is created on first use, and a repeated key replaces the
         * earlier value.
         */
        public DownloadTaskBuilder addRequestHeader(String key, String value) {
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (task.requestHeaders == null) {
                task.requestHeaders = new HashMap<String, String>();
            }
            task.requestHeaders.put(key, value);
            return this;
        }

        /**
         * Encoded the same way as headers, because prepare joins these pairs into the query string
         * without encoding them again.
         */
        public DownloadTaskBuilder addRequestParam(String key, String value) {
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (task.requestParams == null) {
                task.requestParams = new HashMap<String, String>();
            }
            task.requestParams.put(key, value);
            return this;
        }

        public DownloadTask build() {
            return task;
        }

        public DownloadTaskBuilder setCoverFile(boolean overwrite) {
            task.overwrite = overwrite;
            return this;
        }

        public DownloadTaskBuilder setExt(Object object) {
            task.object = object;
            return this;
        }

        public DownloadTaskBuilder setFileName(String fileName) {
            task.fileName = fileName;
            return this;
        }

        public DownloadTaskBuilder setFilePath(String path) {
            task.filePath = path;
            return this;
        }

        public DownloadTaskBuilder setHandler(BaseTaskHandler handler) {
            task.handler = handler;
            return this;
        }

        public DownloadTaskBuilder setName(String name) {
            task.name = name;
            return this;
        }

        /**
         * Stores the given map without encoding its values and drops anything added before. Later
         * addRequestHeader calls put their entries into this map.
         */
        public DownloadTaskBuilder setRequestHeaders(Map<String, String> headers) {
            task.requestHeaders = headers;
            return this;
        }

        public DownloadTaskBuilder setRequestParams(Map<String, String> params) {
            task.requestParams = params;
            return this;
        }

        public DownloadTaskBuilder setTargetUrl(String url) {
            task.targetUrl = url;
            return this;
        }

        public DownloadTaskBuilder setTaskHandlerListener(TaskListener listener) {
            task.listener = listener;
            return this;
        }

        public DownloadTaskBuilder setType(int type) {
            task.type = type;
            return this;
        }

    }

    /**
     * Int constants for the stages of a task. No field in DownloadTask holds one of them.
     */
    public static final class TaskState {
        public static final int UNKNOWN = -1;
        public static final int READY = 1;
        public static final int STARTED = 2;
        public static final int PAUSED = 3;
        public static final int STOPPED = 4;
        public static final int FINISHED = 5;
    }

    public static final class TaskType {
        public static final int SINGLE = 1;
        public static final int MULTI_CHUNK = 2;
    }
}
