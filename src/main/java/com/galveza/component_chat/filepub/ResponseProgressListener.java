/*
 * Callbacks through which an upload reports its start with a cancel handle, its byte progress, the
 * resulting URL or an error message.
 */
package com.galveza.component_chat.filepub;

import io.reactivex.disposables.Disposable;

public interface ResponseProgressListener {

    /**
     * 有cancel()
     */
    void onStart(String fileKey, Disposable disposable);

    /**
     * 失败
     */
    void onError(String error);

    /**
     * 成功
     */
    void onSuccess(String url);

    /**
     * 进度
     */
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
