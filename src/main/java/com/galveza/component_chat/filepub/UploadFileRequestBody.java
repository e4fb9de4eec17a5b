/*
 * Wraps another RequestBody so that every chunk OkHttp writes is counted and reported to a
 * ProgressListener. writeTo places a counting ForwardingSink between the wrapped body and OkHttp's
 * sink. Content length and type come straight from the wrapped body.
 */
package com.galveza.component_chat.filepub;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadFileRequestBody extends RequestBody {
    private RequestBody mRequestBody;

    private BufferedSink bufferedSink;
    private ProgressListener mProgressListener;

    private boolean mIsSecond = false;

    public UploadFileRequestBody(File file, ProgressListener listener) {
        // A File body reports the file's length, which the counter uses as its target for done.
        this.mRequestBody = RequestBody.create(MediaType.parse("*/*"), file);
        this.mProgressListener = listener;
    }

    public UploadFileRequestBody(RequestBody requestBody, ProgressListener mProgressListener) {
        this.mRequestBody = requestBody;
        this.mProgressListener = mProgressListener;
    }

    /**
     * A new forwarding sink with fresh counters is made on each writeTo, so a repeated write
     * restarts progress from zero.
     */
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            public long bytesWritten = 0L;
            public long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read on the first write. done becomes true once the running total
                // equals it, e.g. 4096 of 4096 bytes.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                mProgressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Bytes pass through a buffer in front of the counting sink. The flush after writing
        // pushes the rest through, and that produces the final callback with done true.
        bufferedSink = Okio.buffer(sink(sink));

        // 写入
        mRequestBody.writeTo(bufferedSink);
        // 必须调用flush
        bufferedSink.flush();
    }
}
