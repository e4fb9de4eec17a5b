/*
 * Callback reporting a transfer's status code, byte progress with percentage, and success.
 */
package com.galveza.component_chat.callback;

public interface TransferCallback {
    void onStatus(int status);

    void onProgress(long transferredBytes, long totalBytes, int progress);

    void onSuccess();
}
