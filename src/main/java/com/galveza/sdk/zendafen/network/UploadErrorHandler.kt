/*
 * Runs from the upload flow's catch operator. It frees the upload slot first, logs the throwable,
 * then sends the manager's mapped statusCode and errMsg as a JSON string with code 302.
 */
package com.galveza.sdk.zendafen.network

import com.galveza.component.aybridge.base.IBridgeCallback
import kotlinx.coroutines.flow.FlowCollector
import com.blankj.utilcode.util.LogUtils
import org.json.JSONObject

class UploadErrorHandler(private val manager: RxHttpManager, private val callback: IBridgeCallback?) {
    suspend fun handle(flow: FlowCollector<String>, throwable: Throwable) {
        manager.releaseUploadSlot()
        LogUtils.eTag("RxHttpManager", throwable)
        val result = JSONObject()
        result.put("statusCode", manager.toErrorCode(throwable))
        result.put("errMsg", manager.toErrorMessage(throwable))
        callback?.onError(302, result.toString())
    }
}
