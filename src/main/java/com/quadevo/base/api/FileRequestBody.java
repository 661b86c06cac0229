/*
 * Wraps an OkHttp RequestBody so that an upload reports its progress. writeTo routes the wrapped
 * body's bytes through CountingSink. After each write, CountingSink passes the running byte total
 * and the body's content length to the listener. Content type and length are taken unchanged from
 * the wrapped body.
 */
package com.quadevo.base.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装上传的 RequestBody，写出时回调已写字节数和总长度
 */
public class FileRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final IFileProgess progressListener;

    public FileRequestBody(RequestBody requestBody, IFileProgess progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        requestBody.writeTo(bufferedSink);
        // Bytes still held in the buffer would not reach the underlying sink without this flush.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0L;
        private long contentLength = -1L;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The length is read on the first write and kept; if the wrapped body reports -1
            // (unknown length), it is asked again on every write.
            if (contentLength < 0) {
                contentLength = contentLength();
            }
            // Counted only after super.write returns, so a write that throws is never reported to
            // the listener.
            bytesWritten += byteCount;
            if (progressListener != null) {
                progressListener.onRequestProgress(bytesWritten, contentLength);
            }
        }
    }
}
