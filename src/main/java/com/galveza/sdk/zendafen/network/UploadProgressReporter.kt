/*
 * Converts an RxHttp upload Progress into JSON holding the percentage, bytes sent and bytes
 * expected. It forwards the JSON only when the callback also implements IBridgeProgressCallback,
 * and drops it otherwise.
 */
package com.galveza.sdk.zendafen.network

import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgeProgressCallback
import org.json.JSONObject
import rxhttp.wrapper.entity.Progress

class UploadProgressReporter(private val callback: IBridgeCallback?) {
    suspend fun report(progress: Progress) {
        val result = JSONObject()
        result.put("progress", progress.progress)
        result.put("totalBytesSent", progress.currentSize)
        result.put("totalBytesExpectedToSend", progress.totalSize)
        if (callback is IBridgeProgressCallback) {
            callback.onProgress(result)
        }
    }
}
