package com.galveza.sdk.zendafen.network

import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgeProgressCallback
import org.json.JSONObject
import rxhttp.wrapper.entity.Progress

class UploadProgressReporter(private val callback: IBridgeCallback?) {
    /**
     * Works like download progress but with totalBytesSent keys. Only IBridgeProgressCallback
     * receivers get the events.
     */
    suspend fun report(progress: Progress) {
        val p = progress.progress
        val c = progress.currentSize
        val t = progress.totalSize
        val result = JSONObject()
        result.put("progress", p)
        result.put("totalBytesSent", c)
        result.put("totalBytesExpectedToSend", t)
        if (callback is IBridgeProgressCallback) {
            callback.onProgress(result)
        }
    }
}
