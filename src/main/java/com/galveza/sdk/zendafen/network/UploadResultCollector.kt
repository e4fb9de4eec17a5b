/*
 * Receives each string the upload flow emits and frees one upload slot per value. It reports the
 * body as data with statusCode 200 and errMsg ok, and emit simply delegates to handleUploadData.
 */
package com.galveza.sdk.zendafen.network

import com.galveza.component.aybridge.base.IBridgeCallback
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class UploadResultCollector(private val manager: RxHttpManager, private val callback: IBridgeCallback?) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        handleUploadData(value)
    }

    suspend fun handleUploadData(value: String) {
        manager.releaseUploadSlot()
        val result = JSONObject()
        result.put("data", value)
        result.put("statusCode", 200)
        result.put("errMsg", "ok")
        callback?.onSuccess(result)
    }
}
