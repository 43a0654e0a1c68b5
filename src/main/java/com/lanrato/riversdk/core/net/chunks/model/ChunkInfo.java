/*
 * Holds one chunk of a url's transfer: its id, its start and end byte positions, and how many
 * bytes of it are done. All fields are mutable through setters. ChunkDatabase builds these from
 * rows and writes them back column by column. isValid checks that the range and the progress fit
 * together.
 */
package com.lanrato.riversdk.core.net.chunks.model;

import android.text.TextUtils;

public class ChunkInfo {

    private int chunkId;
    private String url;
    private long startPosition;
    private long endPosition;
    private long completedSize;

    public ChunkInfo(int chunkId, String url, long startPosition, long endPosition, long completedSize) {
        this.chunkId = chunkId;
        this.url = url;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.completedSize = completedSize;
    }

    public int getChunkId() {
        return chunkId;
    }

    public String getUrl() {
        return url;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public long getCompletedSize() {
        return completedSize;
    }
    /**
     * Valid only when the url is non-empty, 0 <= start < end, end > 0 and start + completed <=
     * end. For example, start 100, end 200 and completed 100 passes because 200 <= 200; completed
     * 101 fails.
     */
    public boolean isValid() {
        if (url == null || TextUtils.isEmpty(url) || startPosition < 0L || endPosition <= 0L || (startPosition >= endPosition)
                || (startPosition + completedSize > endPosition)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "chunkId=" + chunkId +
                ", url='" + url + '\'' +
                ", startPosition=" + startPosition +
                ", endPosition=" + endPosition +
                ", completedSize=" + completedSize +
                '}';
    }

    public void setChunkId(int chunkId) {
        this.chunkId = chunkId;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }
}
