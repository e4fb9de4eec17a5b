package com.galveza.component_chat.filepub;

/** Progress of an upload: bytes written so far of contentLength; done on the last call. */
public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
