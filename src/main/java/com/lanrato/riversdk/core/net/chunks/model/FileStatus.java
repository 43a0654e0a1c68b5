/*
 * Mutable record of one file's transfer: display name, local path, url, completed and total sizes,
 * and an int status. ChunkDatabase fills the constructor in this exact argument order from its
 * status-table rows and writes the getters back in the same order, so the two must change
 * together.
 */
package com.lanrato.riversdk.core.net.chunks.model;

public class FileStatus {

    private String name;
    private String filePath;
    private String url;
    private long completedSize;
    private long fileSize;
    /**
     * Stored as given with no range check; ChunkDatabase.updateStatus and updateSizeAndStatus
     * change it in the table by url.
     */
    private int status;

    public FileStatus(String name, String filePath, String url, long completedSize, long fileSize, int status) {
        this.name = name;
        this.filePath = filePath;
        this.url = url;
        this.completedSize = completedSize;
        this.fileSize = fileSize;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getStatus() {
        return status;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "FileStatus{" +
                "name='" + name + '\'' +
                ", filePath='" + filePath + '\'' +
                ", url='" + url + '\'' +
                ", completedSize=" + completedSize +
                ", fileSize=" + fileSize +
                ", status=" + status +
                '}';
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
