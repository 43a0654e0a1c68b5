/*
 * Wraps a ResponseBody so that every read goes through a ForwardingSource which counts the bytes
 * and reports a Progress after each read, including the final read that reaches end of stream. The
 * media type and length come from the wrapped body.
 */
package com.lanrato.riversdk.net.okhttp.plus.body;

import com.lanrato.riversdk.net.okhttp.plus.listener.ProgressListener;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import java.io.IOException;

/**
 * Delegates to the wrapped body and reports the bytes read to the listener.
 */
public class ResponseProgressBody extends ResponseBody {
    private final ResponseBody delegate;
    private final ProgressListener listener;
    /**
     * Created on the first source call and reused afterwards, so every read shares one byte
     * counter.
     */
    private BufferedSource source;

    public ResponseProgressBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(delegate.source()) {
                long bytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // A read of -1 marks the end of the stream: nothing is added and done is
                    // reported. For example, reads of 8192, 8192 and 100 bytes followed by -1
                    // report 8192, 16384, 16484 and then 16484 with done set.
                    boolean done = read == -1;
                    if (!done) {
                        bytesRead += read;
                    }
                    if (listener != null) {
                        // contentLength is -1 when the total is unknown, and the listener is
                        // called on whichever thread is reading.
                        listener.onProgress(new Progress(bytesRead, contentLength(), done));
                    }
                    return read;
                }
            });
        }
        return source;
    }
}
