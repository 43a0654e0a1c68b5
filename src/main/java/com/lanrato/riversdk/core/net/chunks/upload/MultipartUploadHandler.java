/*
 * Uploads a file in chunks, one multipart POST per chunk, as a pausable and resumable
 * BaseTaskHandler. openFile opens the file read-only and seeks to the task's upload offset.
 * readChunk then reads the next block and records how many bytes it got. upload wraps those bytes
 * in an UploadBody, adds the configured form fields, headers and a Content-Range, and runs the
 * call synchronously. UploadBody counts the bytes it writes, so getUploadedSize can include a
 * chunk while it is still being sent. reset closes the file and clears this per-upload state.
 */
package com.lanrato.riversdk.core.net.chunks.upload;

import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.DownloadTask;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import okio.BufferedSink;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class MultipartUploadHandler extends BaseTaskHandler {
    protected RandomAccessFile file;
    protected String responseBody;
    private UploadBody requestBody;
    private Call call;
    /**
     * The byte count from the last readChunk; UploadBody sizes and sends only this many bytes of
     * the buffer.
     */
    private int lastReadSize = 0;
    private static final String TAG = "DFHttpUploadHandler";

    private static final int TIMEOUT_SECONDS = 120;


    @Override
    protected byte[] readChunk(DownloadTask task) throws IOException {
        // The buffer is always full chunk size, but read may fill less of it near the end of the
        // file, or return -1 at the end, and that count is what lastReadSize keeps.
        byte[] buffer = new byte[getChunkSize()];
        lastReadSize = file.read(buffer, 0, getChunkSize());
        return buffer;
    }

    @Override
    protected void reset() {
        super.reset();
        // The fields are cleared after closing the file, so the next openFile starts from a fresh
        // state.
        try {
            if (file != null) {
                file.close();
            }
            file = null;
            requestBody = null;
            responseBody = null;
            lastReadSize = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLastReadSize() {
        return this.lastReadSize;
    }

    @Override
    protected long getFileLength() {
        // Gives 0 both when no file is open and when the length query fails.
        if (file != null) {
            try {
                return file.length();
            } catch (IOException e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;

    }

    @Override
    public void cancel() {
        if (this.call != null) {
            call.cancel();
        }
        super.cancel();
    }

    @Override
    protected long getUploadedSize() {
        // Adds the bytes the current body has already written to the count kept by the base class.
        if (this.requestBody == null) {
            return super.getUploadedSize();
        } else {
            return super.getUploadedSize() + requestBody.writtenBytes;
        }
    }

    /**
     * The value from getUploadOffset() is used as the byte offset where reading starts.
     */
    @Override
    protected void openFile(DownloadTask task) throws Exception {
        // Opened read-only. The seek makes the first readChunk start at the resume offset instead
        // of at 0.
        file = new RandomAccessFile(task.getFilePath(), "r");
        file.seek(task.getUploadOffset());
    }

    private String encodeFilename(String filename) {
        String encodedFilename = null;
        try {
            // Returns null if the UTF-8 charset name is rejected.
            encodedFilename = URLEncoder.encode(filename, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedFilename;
    }

    @Override
    protected void upload(byte[] buffer, DownloadTask task) throws Exception {
        // The body must be built after readChunk, because its constructor reads getLastReadSize.
        requestBody = new UploadBody(buffer);
        MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
        formBodyBuilder.setType(MultipartBody.FORM);
        // The chunk bytes go in a part named "body" and carry the configured file name.
        formBodyBuilder.addFormDataPart("body", config.getFileName(), requestBody);

        Map<String, String> formData = config.getFormParams();
        if (formData != null) {
            Iterator<String> iterator = formData.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = formData.get(key);
                formBodyBuilder.addFormDataPart(key, value);
            }
        }

        MultipartBody formBody = formBodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        // The range end is inclusive, hence the minus one. For example, chunkStart 0,
        // downloadedBytes 1024 and a 5000-byte file give "bytes 0-1023/5000".
        requestBuilder.addHeader("Content-Range", "bytes " + task.getChunkStart() + "-" + (task.getDownloadedBytes() - 1) + "/" + file.length());
        requestBuilder.addHeader("Content-Disposition", "attachment; filename=" + encodeFilename("body"));
        requestBuilder.addHeader("Connection", "Keep-Alive");
        requestBuilder.addHeader("Content-Type", "multipart/form-data");
        requestBuilder.url(task.getTargetUrl());
        requestBuilder.post(formBody);

        // Handle custom headers
        Map<String, String> headerMap = config.getHeaders();
        if (headerMap != null) {
            Iterator<String> iterator = headerMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = headerMap.get(key);
                requestBuilder.addHeader(key, value);
            }
        }

        Request request = requestBuilder.build();
        // Kept in a field so cancel() can abort the call while it is in flight.
        call = getHttpClient().newCall(request);
        // Cleared before the call, so a failed upload leaves responseBody null instead of an older
        // reply.
        responseBody = null;
        try {
            Response response = call.execute();
            // Any unsuccessful response is closed and thrown as an IllegalStateException. The body
            // is read only on success.
            if (!response.isSuccessful()) {
                response.close();
                throw new IllegalStateException(response.message());
            } else {
                responseBody = response.body().string();
            }
        } catch (IOException ex) {
            // On an I/O failure the call is cancelled and the same exception is passed on to the
            // caller.
            call.cancel();
            throw ex;
        }
    }


    @Override
    protected boolean isPausable() {
        return true;
    }

    @Override
    protected boolean isResumable() {
        return true;
    }

    /**
     * A request body that streams exactly lastReadSize bytes of the chunk buffer and reports each
     * write as progress.
     */
    protected class UploadBody extends RequestBody {

        private ByteArrayInputStream stream;
        private long writtenBytes;

        UploadBody(byte[] buffer) {
            // The stream length is fixed here from lastReadSize, so later reads do not change what
            // this body sends.
            stream = new ByteArrayInputStream(buffer, 0, getLastReadSize());
        }

        @Override
        public long contentLength() {
            // Read again on each call, so it matches what the stream holds only while lastReadSize
            // is unchanged since the constructor.
            return getLastReadSize();
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("multipart/form-data");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            byte[] buffer = new byte[getLastReadSize()];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                sink.write(buffer, 0, n);
                sink.flush();
                // writtenBytes is what getUploadedSize adds on top of the base count while the
                // chunk is being sent.
                writtenBytes += n;
                onProgress(n);
            }
            // Rewinds the stream to its start, so a second writeTo on the same body sends the same
            // bytes again.
            stream.reset();
            stream.close();
        }
    }

    @Override
    protected int getTimeout() {
        return TIMEOUT_SECONDS;
    }


}
