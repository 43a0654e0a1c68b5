/*
 * Downloads a remote file over HTTP in byte ranges that are written in parallel into one local
 * file, keeping per-chunk records in ChunkDatabase so an interrupted download can continue.
 * prepare appends the request parameters to the URL, reads the size with a HEAD request, takes the
 * local file from a stored status or from the task's path and name, and deals with a complete file
 * that is already there. startDownload then either divides the length into chunks of
 * getChunkSize() bytes or reloads the stored chunks, runs one ChunkWorker per chunk on the shared
 * TaskExecutor, and waits on a CountDownLatch. Workers write through downloadChunk and retry twice
 * with a two-second pause. A worker that still fails clears the shared succeeded flag, and only a
 * run where no worker cleared it deletes the URL's records and reports onFinished.
 */
package com.lanrato.riversdk.core.net.chunks.multi;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.DownloadTask;
import com.lanrato.riversdk.core.net.chunks.db.ChunkDatabase;
import com.lanrato.riversdk.core.net.chunks.model.ChunkInfo;
import com.lanrato.riversdk.core.net.chunks.model.FileStatus;

import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * <p>The default multi-chunks http download handler,support resuming transfer and mutil-thread download.</p>
 */
public class MultiChunksHttpDownloadHandler extends BaseTaskHandler {

    private static final String TAG = "MultiChunksHttpDownloadHandler";

    /**
     * A 1 MiB read buffer. Each chunk allocates its own, so n chunks running in parallel hold n
     * MiB.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * Set by prepare from Content-Length and cleared by reset.
     */
    private long fileLength = 0L;

    /**
     * The destination file, chosen in prepare and shared by all workers. Each worker opens its own
     * RandomAccessFile on it.
     */
    private File file;

    /**
     * Set at the start of a run and cleared by any chunk that fails. It is volatile so the thread
     * waiting on the latch reads the latest write.
     */
    private volatile boolean succeeded = false;

    @Override
    protected long getFileLength() {
        return this.fileLength;
    }

    @Override
    protected void onBytesReceived(byte[] datas, DownloadTask task) {
        // not used by this handler
    }

    /**
     * Writes the response body at the chunk's start offset. A failed response throws, so the
     * chunk is tried again or reported as failed.
     */
    private void downloadChunk(ChunkInfo downloadInfo) throws IOException {
        LogHelper.e(TAG, "downloadChunk downloadInfo=" + downloadInfo.toString());

        Request.Builder builder = new Request.Builder();
        builder.url(downloadInfo.getUrl());
        // Both ends of a Range are inclusive, so start 0 and end 99 ask for 100 bytes. For a
        // resumed or retried chunk, the start has already been moved past the bytes written.
        builder.header("Range", "bytes=" + downloadInfo.getStartPosition() + "-" + downloadInfo.getEndPosition());

        // addHeader appends, so a task header named Range adds a second value instead of replacing
        // the one above.
        Map<String, String> requestHeaders = this.currentTask.getRequestHeaders();
        if (requestHeaders != null) {
            for (String key : requestHeaders.keySet()) {
                builder.addHeader(key, requestHeaders.get(key));
            }
        }

        Request request = builder.build();
        // Runs synchronously on the worker's thread.
        Response response = getHttpClient().newCall(request).execute();
        if (response.isSuccessful() && response.body() != null) {
            InputStream is = response.body().byteStream();
            if (is == null) {
                return;
            }

            // Each call opens its own handle, so parallel chunks write their separate regions
            // without sharing a file pointer.
            RandomAccessFile fileAccessI = new RandomAccessFile(file, "rw");
            fileAccessI.seek(downloadInfo.getStartPosition());

            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    fileAccessI.write(buffer, 0, length);
                    // Progress is stored after every buffer so a later run can resume at start
                    // plus completed size, and a retry asks for the rest from where this one ends.
                    downloadInfo.setStartPosition(downloadInfo.getStartPosition() + length);
                    downloadInfo.setCompletedSize(downloadInfo.getCompletedSize() + length);
                    updateChunkProgress(downloadInfo);
                    this.updateProgress(length);
                }
            } finally {
                fileAccessI.close();
            }
        } else {
            response.close();
            throw new IOException("chunk " + downloadInfo.getChunkId() + " answered " + response.code());
        }
    }

    @Override
    protected boolean supportsResume() {
        return false;
    }

    @Override
    protected int getMode() {
        return MODE_DOWNLOAD;
    }

    @Override
    protected byte[] getRequestBody(DownloadTask task) {
        // not supported
        return null;
    }

    @Override
    protected boolean isSucceeded() {
        return succeeded;
    }

    /**
     * Besides the base state, this clears the file and length, so prepare must run again before
     * another download.
     */
    @Override
    protected void reset() {
        super.reset();
        file = null;
        fileLength = 0;
    }

    /**
     * No stored chunks means a first run, so divide and download. Otherwise resume the stored
     * chunks, or divide and download afresh if any chunk is invalid.
     */
    @Override
    protected void startDownload(final DownloadTask task) throws IOException {
        // Set before any chunk starts, so only a failing worker can clear it during this run.
        succeeded = true;
        //先判断是否有分片信息，如果没有，则需要把文件分片保存
        if (ChunkDatabase.getInstance().hasNoChunks(task.getTargetUrl())) {
            divideChunks(task.getTargetUrl(), fileLength);
            return;
        }

        //如果有分片信息，则按分片继续下载；若发现无效分片，先清除并重新分片
        List<ChunkInfo> chunks = ChunkDatabase.getInstance().getChunksByUrl(task.getTargetUrl());
        // The database reported chunks but returned none, so the file is divided as on a first
        // run.
        if (chunks == null || chunks.size() == 0) {
            divideChunks(task.getTargetUrl(), fileLength);
        } else {
            for (ChunkInfo info : chunks) {
                // A single invalid chunk discards every record for the URL, and the download
                // starts over from byte 0.
                if (!info.isValid()) {
                    ChunkDatabase.getInstance().deleteChunksByUrl(task.getTargetUrl());
                    divideChunks(task.getTargetUrl(), fileLength);
                    return;
                }
            }
            // Every stored chunk is valid, so each continues from where it stopped.
            downloadChunks(task, chunks);
        }

    }

    @Override
    protected void prepare(DownloadTask task) throws Exception {
        String url = getTask().getTargetUrl();
        Map<String, String> newParamMap = task.getRequestParams();
        if (newParamMap != null) {
            StringBuilder builder = new StringBuilder(url);
            if (!url.contains("?")) {
                builder.append("?");
            }
            for (String key : newParamMap.keySet()) {
                builder.append(key).append("=").append(newParamMap.get(key));
                builder.append("&");
            }
            builder.deleteCharAt(builder.length() - 1);
            url = builder.toString();
        }
        // Chunk records, the file status and later runs all key on this URL that includes the
        // parameters.
        task.setTargetUrl(url);
        fileLength = getRemoteFileSize(url);
        // A zero length, or the -1 of a file the server does not have, is a missing file.
        if (fileLength <= 0) {
            throw new FileNotExistsException("file does not exist，please check your url！！");
        }
        // A stored status keeps its earlier path, so a resumed download writes to the same file
        // even if the task now names another one.
        FileStatus status = ChunkDatabase.getInstance().getFileStatusByUrl(task.getTargetUrl());
        if (status != null) {
            file = new File(status.getFilePath());
        } else {
            file = new File(task.getFilePath() + File.separator + task.getFileName());
            FileStatus fileStatus = new FileStatus(task.getFileName(), file.getAbsolutePath(), task.getTargetUrl(), 0, fileLength, 0);
            ChunkDatabase.getInstance().insertFileStatus(fileStatus);
        }
        // Parent directories must exist before any chunk opens the file.
        FileUtils.createDirs(file.getParentFile().getAbsolutePath());

        // A local file of exactly the remote size counts as already downloaded.
        if (file.length() == fileLength && fileLength != 0) {
            if (task.isOverwrite()) {
                file.delete();
                ChunkDatabase.getInstance().deleteAllByUrl(task.getTargetUrl());
            } else {
                throw new FileAlreadyExistsException();
            }
        }
    }


    /**
     * 保存描述信息
     */
    private void saveChunkInfo(ChunkInfo chunkInfo) {
        ChunkDatabase.getInstance().insertChunk(chunkInfo);
    }


    /**
     * 更新下载的长度
     *
     * @param info
     */
    private void updateChunkProgress(ChunkInfo info) {
        ChunkDatabase.getInstance().updateChunkSize(info.getUrl(), info.getChunkId(), info.getCompletedSize());
    }

    /**
     * 对文件分片并下载
     *
     * @param fileSize
     * @throws IOException
     */
    private void divideChunks(String targetUrl, long fileSize) throws IOException {
        LogHelper.e(TAG, "divideChunks fileSize=" + fileSize);
        // A file smaller than one chunk is fetched as a single chunk on this thread, with no
        // worker and no retry, so a failure here throws out of startDownload.
        if (fileSize < getChunkSize()) {
            ChunkInfo info = new ChunkInfo(1, targetUrl, 0, fileSize, 0);
            saveChunkInfo(info);
            downloadChunk(info);
            // Its records are cleared as a divided download's are, so a later download starts over.
            ChunkDatabase.getInstance().deleteAllByUrl(targetUrl);
            if (this.taskListener != null) {
                this.taskListener.onFinished(this.currentTask);
            }
            return;
        }
        long fileSlice = getChunkSize();

        List<ChunkInfo> downloadInfoList = new ArrayList<>();
        long startPosition = 0;
        int chunkId = 0;
        CountDownLatch countDownLatch;
        long chunkCount = 0;
        // This is ceiling division. With fileSize 2500 and a chunk size of 1000, the remainder is
        // 500, so there are 3 chunks.
        long remainder = fileSize % fileSlice;
        if (remainder == 0) {
            chunkCount = fileSize / fileSlice;
        } else {
            chunkCount = fileSize / fileSlice + 1;
        }
        // The count equals the number of chunks the loop below builds, so the latch opens only
        // after every worker counts down.
        countDownLatch = new CountDownLatch((int) chunkCount);
        while ((fileSize - startPosition) > 0) {
            long endPosition = startPosition + fileSlice;
            if (endPosition > fileSize) {
                endPosition = fileSize;
            }
            // Ids start at 1, and ends are inclusive: 2500 bytes in chunks of 1000 give 0-999,
            // 1000-1999 and 2000-2499.
            ChunkInfo info = new ChunkInfo(++chunkId, targetUrl, startPosition, endPosition - 1, 0);
            downloadInfoList.add(info);
            startPosition = endPosition;
        }
        // The records are saved before any worker starts, so an interrupted run leaves them behind
        // for resuming.
        saveChunks(downloadInfoList);
        for (ChunkInfo info : downloadInfoList) {
            TaskExecutor.getInstance().execute(new ChunkWorker(info, countDownLatch));
        }
        try {
            // Blocks the calling thread until every worker has either finished or given up. An
            // interrupt is only printed, and the success check then runs while workers may still
            // be running.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Skipped when any chunk failed. Records of finished chunks are already gone, so a later
        // run resumes only the unfinished ones.
        if (isSucceeded() && this.taskListener != null) {
            ChunkDatabase.getInstance().deleteAllByUrl(currentTask.getTargetUrl());
            this.taskListener.onFinished(this.currentTask);
        }

    }

    /**
     * 保存描述信息
     */
    private void saveChunks(List<ChunkInfo> chunkInfos) {
        ChunkDatabase.getInstance().insertChunks(chunkInfos);
    }

    private void downloadChunks(final DownloadTask task, List<ChunkInfo> downloadInfoList) {
        CountDownLatch countDownLatch;
        int threadNum = downloadInfoList.size();
        // waits until every chunk worker has finished
        countDownLatch = new CountDownLatch(threadNum);
        for (int i = 0; i < threadNum; i++) {
            ChunkInfo info = downloadInfoList.get(i);
            // The stored start stays at the chunk's original offset and only the completed size is
            // updated, so the resume point is their sum. For example, 1000 + 300 = 1300, so the
            // Range asks only for the missing bytes.
            info.setStartPosition(info.getStartPosition() + info.getCompletedSize());
            TaskExecutor.getInstance().execute(new ChunkWorker(info, countDownLatch));
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (isSucceeded() && taskListener != null) {
            ChunkDatabase.getInstance().deleteAllByUrl(task.getTargetUrl());
            taskListener.onFinished(currentTask);
        }
    }


    @Override
    protected void updateProgress(long size) {
        super.updateProgress(size);
        // Besides the base bookkeeping, this adds the bytes just written to the URL's file status
        // record.
        ChunkDatabase.getInstance().updateSizeAndStatus(currentTask.getTargetUrl(), size, 0);
    }

    /**
     * function:getting the file size
     *
     * @return if exist and return file's size,otherwise -1;
     */
    private long getRemoteFileSize(String urlStr) throws Exception {
        // Stays -1 when the HEAD answer is not successful, and prepare then treats the file as
        // missing.
        long fileSize = -1;
        Request.Builder builder = new Request.Builder();
        builder.url(urlStr);
        builder.head();
        Request request = builder.build();
        Response response = HttpRequestUtil.getInstance().getOkHttpClient().newCall(request).execute();

        if (response.isSuccessful()) {
            String length = response.header("Content-Length");
            if (length == null) {
                // A successful answer without Content-Length throws, so no size is guessed.
                throw new IllegalStateException("Please check whether the server supports the HEAD request!");
            }
            fileSize = Long.parseLong(length);
        }
        return fileSize;
    }

    /**
     * Runs one chunk on the shared executor. It counts the latch down once, either after the chunk
     * is fully written or after it fails for the last time.
     */
    private class ChunkWorker implements Runnable {
        private ChunkInfo chunk;
        private CountDownLatch latch;

        // 最大允许重试次数
        private int maxRetries = 2;
        // 当前已重试次数
        private int retryCount = 0;
        // 每次重试之间的间隔（毫秒）
        private long retryDelayMillis = 2000L;

        public ChunkWorker(ChunkInfo chunk, CountDownLatch latch) {
            this.chunk = chunk;
            this.latch = latch;
        }

        @Override
        public void run() {
            runWithRetry();
        }

        private void runWithRetry() {
            while (true) {
                try {
                    downloadAndSave();
                    return;
                } catch (Exception e) {
                    // The first and second failures raise retryCount to 1 and 2 and the worker
                    // retries. The third raises it to 3, which is greater than 2, so the chunk is
                    // reported as failed.
                    if (++retryCount > maxRetries) {
                        onChunkFailed(e);
                        return;
                    }
                    backoff();
                }
            }
        }

        private void downloadAndSave() throws IOException {
            downloadChunk(chunk);
            // The record is deleted once the chunk is complete, so a resumed run sees only
            // unfinished chunks.
            ChunkDatabase.getInstance().deleteChunk(chunk.getUrl(), chunk.getChunkId());
            if (latch != null) {
                latch.countDown();
            }
        }

        private void backoff() {
            try {
                Thread.sleep(retryDelayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentTask.setPriority(4);
        }

        private void onChunkFailed(Exception e) {
            e.printStackTrace();
            // Written before the countDown, so the waiting thread reads false and skips
            // onFinished. Each failed chunk sends its own onError with code 100003.
            succeeded = false;
            if (latch != null) {
                latch.countDown();
            }
            if (taskListener != null) {
                taskListener.onError(100003, currentTask, e);
            }
        }
    }

}
