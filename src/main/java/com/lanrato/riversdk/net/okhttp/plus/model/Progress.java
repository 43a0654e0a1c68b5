/*
 * An immutable snapshot of transfer progress, in which done is set only by the report made when
 * the stream reaches its end.
 */
package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * Bytes moved so far of a body's total (-1 when the total is unknown).
 */
public class Progress {
    private final long currentBytes;
    /**
     * Carries the body's content length as given, so it is -1 whenever the server sent no length.
     */
    private final long totalBytes;
    private final boolean done;

    public Progress(long currentBytes, long totalBytes, boolean done) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isDone() {
        return done;
    }
}
