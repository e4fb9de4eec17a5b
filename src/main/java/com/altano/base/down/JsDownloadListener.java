package com.altano.base.down;

/**
 * Progress of DownloadUtils.download. onStartDownload runs on the calling thread, onProgress on
 * the network thread, onFinishDownload and onFail on the main thread.
 */
public interface JsDownloadListener {
    void onStartDownload();

    /**
     * total is the content length, or -1 when the server does not send one.
     */
    void onProgress(long total, long progress);

    void onFinishDownload();

    void onFail(String errorInfo);
}
