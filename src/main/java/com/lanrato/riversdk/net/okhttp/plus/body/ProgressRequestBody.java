/*
 * Wraps a request body so that uploading it reports progress: writeTo routes the delegate's output
 * through a counting sink, which after each chunk gives the listener the running byte total and
 * the length taken from the delegate.
 */
package com.lanrato.riversdk.net.okhttp.plus.body;

import com.lanrato.riversdk.net.okhttp.plus.listener.ProgressListener;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressRequestBody extends  RequestBody {

    private final RequestBody delegate;

    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener){
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The body may be written more than once (a logging interceptor writes it to its own
        // buffer first), so each write wraps the sink it is given.
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // Flushing pushes the buffer's remaining bytes through the counting sink; without it the
        // last chunk would be neither sent nor counted.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink){
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long contentLength = 0L;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write and cached; a length of -1 is kept, so
                // done stays false, while 0 is fetched again on every write.
                if(contentLength == 0L){
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                if(listener != null){
                    // Example: length 2048 written as two 1024-byte chunks reports 1024/2048 not
                    // done, then 2048/2048 done.
                    listener.onProgress(new Progress(bytesWritten, contentLength, bytesWritten == contentLength));
                }
            }
        };
    }
}
