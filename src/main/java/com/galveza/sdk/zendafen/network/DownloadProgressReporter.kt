/*
 * Converts an RxHttp download Progress into JSON holding the percentage, bytes written and bytes
 * expected, and forwards it only when the callback also implements IBridgeProgressCallback.
 * Otherwise the update is dropped.
 */
package com.galveza.sdk.zendafen.network

import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgeProgressCallback
import org.json.JSONObject
import rxhttp.wrapper.entity.Progress

class DownloadProgressReporter(private val callback: IBridgeCallback?) {
    suspend fun report(progress: Progress) {
        val result = JSONObject()
        result.put("progress", progress.progress)
        result.put("totalBytesWritten", progress.currentSize)
        result.put("totalBytesExpectedToWrite", progress.totalSize)
        if (callback is IBridgeProgressCallback) {
            callback.onProgress(result)
        }
    }
}
