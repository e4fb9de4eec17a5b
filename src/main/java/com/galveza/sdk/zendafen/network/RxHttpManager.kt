/*
 * Runs uploads, downloads and remote image-size lookups through RxHttp on a lazily created main
 * coroutine scope, and reports results to an IBridgeCallback as JSON. Uploads and downloads each
 * have a counter capped at five: the entry point rejects at the cap, the launched coroutine takes
 * a slot, and success and failure paths free it. toErrorCode and toErrorMessage map failures here
 * and in the upload helper classes. reset zeroes both counters and drops the scope, so the next
 * request builds a new one.
 */
package com.galveza.sdk.zendafen.network

import com.autonavi.base.amap.mapcore.maploader.NetworkState
import com.google.gson.JsonSyntaxException
import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.sdk.zendafen.filesystem.FileSystemManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import okhttp3.RequestBody
import org.json.JSONObject
import rxhttp.toDownload
import rxhttp.toFlow
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.RxHttp

class RxHttpManager {
    /**
     * Created on first use by getScope and set back to null by reset, so requests after a reset
     * run in a fresh MainScope.
     */
    private var scope: CoroutineScope? = null

    // 并发数据
    private var downloadCount = 0
    /**
     * Each counter holds the slots currently taken for its kind, and the acquire and release range
     * checks keep it within 0..5.
     */
    private var uploadCount = 0

    companion object {
        /**
         * 需求：防止单例模式被破坏
         * 方案：添加破坏单例判断，发现破坏时，抛出异常阻止程序继续运行
         */
        private var instanceCreated = false

        @get:JvmName("instanceValue")
        val instance: RxHttpManager
            get() = InstanceHolder.instance

        @JvmStatic
        fun getInstance(): RxHttpManager = instance
    }

    private object InstanceHolder {
        //值持有者模式
        val instance = RxHttpManager()
    }

    /**
     * Throws on a second construction, while InstanceHolder builds the one instance on first
     * access to instance or getInstance.
     */
    init {
        if (instanceCreated) {
            throw RuntimeException("The RxHttpManager instance is being attacked!")
        }
        instanceCreated = true
    }

    private fun acquireUploadSlot(): Boolean {
        // A slot is taken only when the count is 0..4; for example, 4 becomes 5 and the next call
        // returns false.
        if (uploadCount in 0..4) {
            uploadCount++
            return true
        }
        return false
    }

    /**
     * Public because UploadErrorHandler and UploadResultCollector free upload slots. A count of 0,
     * as after reset, is left unchanged and false is returned.
     */
    fun releaseUploadSlot(): Boolean {
        if (uploadCount in 1..5) {
            uploadCount--
            return true
        }
        return false
    }

    private fun acquireDownloadSlot(): Boolean {
        if (downloadCount in 0..4) {
            downloadCount++
            return true
        }
        return false
    }

    private fun releaseDownloadSlot(): Boolean {
        if (downloadCount in 1..5) {
            downloadCount--
            return true
        }
        return false
    }

    private fun getScope(): CoroutineScope? {
        if (scope == null) {
            scope = MainScope()
        }
        return scope
    }

    /**
     * A release that arrives after this finds 0 and does nothing, so the counters cannot go
     * negative.
     */
    fun reset() {
        downloadCount = 0
        uploadCount = 0
        scope?.cancel()
        scope = null
    }

    /**
     * 上传文件到特定的服务器
     */
    fun uploadFile(url: String, filePath: String?, header: Map<String, String>?, requestBody: RequestBody, callback: IBridgeCallback?) {
        // Early rejection on the caller's thread. acquireUploadSlot checks again inside the
        // coroutine, and if that fails the coroutine ends without invoking the callback.
        if (uploadCount >= 5) {
            callback?.onError(6001001, "Exceeded concurrency limit:900003")
            return
        }
        getScope()?.launch {
            if (!acquireUploadSlot()) return@launch
            // Headers default to an empty map. Progress goes to UploadProgressReporter, and errors
            // and emitted bodies go to UploadErrorHandler and UploadResultCollector, each of which
            // frees the slot.
            RxHttp.postForm(url)
                .addAllHeader(header ?: mutableMapOf())
                .addPart(requestBody)
                .toFlow<String> { progress ->
                    UploadProgressReporter(callback).report(progress)
                }
                .catch {
                    UploadErrorHandler(this@RxHttpManager, callback).handle(this, it)
                }
                .collect(UploadResultCollector(this@RxHttpManager, callback))
        }
    }

    /**
     * 从服务器下载文件
     */
    fun downloadFile(url: String, filePath: String, header: Map<String, String>?, callback: IBridgeCallback?) {
        if (downloadCount >= 5) {
            callback?.onError(6001001, "Exceeded concurrency limit:900002")
            return
        }
        getScope()?.launch {
            if (!acquireDownloadSlot()) return@launch
            val download = RxHttp.get(url)
                .addAllHeader(header ?: mutableMapOf())
                .toDownload(filePath) { progress ->
                    DownloadProgressReporter(callback).report(progress)
                }
            // runCatching sends any failure of await to onFailure. Both branches release the slot
            // before invoking the callback, so a throwing callback cannot hold it.
            runCatching { download.await() }
                .onSuccess { value ->
                    releaseDownloadSlot()
                    val result = JSONObject()
                    result.put("tempFilePath", FileSystemManager.instance.toVirtualPath(value))
                    result.put("statusCode", 200)
                    result.put("errMsg", "ok")
                    callback?.onSuccess(result)
                }
                .onFailure { throwable ->
                    releaseDownloadSlot()
                    LogUtils.eTag("RxHttpManager", throwable)
                    val result = JSONObject()
                    // On failure the requested filePath is still reported in virtual form, with
                    // the mapped code and message sent as a JSON string under code 302.
                    result.put("tempFilePath", FileSystemManager.instance.toVirtualPath(filePath))
                    result.put("statusCode", toErrorCode(throwable))
                    result.put("errMsg", toErrorMessage(throwable))
                    callback?.onError(302, result.toString())
                }
        }
    }

    /**
     * 解析远程的图片信息
     */
    fun parseRemoteImageInfo(url: String, filePath: String, header: Map<String, String>?, callback: IBridgeCallback?) {
        // This method has no upfront limit check. When all download slots are taken, the coroutine
        // returns without calling the callback.
        getScope()?.launch {
            if (!acquireDownloadSlot()) return@launch
            val download = RxHttp.get(url)
                .addAllHeader(header ?: mutableMapOf())
                .toDownload(filePath)
            runCatching { download.await() }
                .onSuccess { value ->
                    releaseDownloadSlot()
                    // Reads the dimensions from the downloaded file, with index 0 as the width and
                    // index 1 as the height.
                    val imageSize = ImageUtils.getSize(value)
                    val result = JSONObject()
                    result.put("path", FileSystemManager.instance.toVirtualPath(value))
                    result.put("width", imageSize[0])
                    result.put("height", imageSize[1])
                    callback?.onSuccess(result)
                }
                .onFailure { throwable ->
                    releaseDownloadSlot()
                    LogUtils.eTag("RxHttpManager", throwable)
                    val result = JSONObject()
                    result.put("statusCode", toErrorCode(throwable))
                    result.put("errMsg", toErrorMessage(throwable))
                    callback?.onError(302, result.toString())
                }
        }
    }

    /**
     * Returns the HTTP status for status errors and parses ParseException's errorCode as an int
     * ("500" gives 500, a non-numeric code gives -1). Anything else gives -1.
     */
    fun toErrorCode(throwable: Throwable): Int {
        return when (throwable) {
            is HttpStatusCodeException -> {
                throwable.statusCode
            }
            is ParseException -> {
                throwable.errorCode.toIntOrNull() ?: -1
            }
            else -> {
                -1
            }
        }
    }

    fun toErrorMessage(throwable: Throwable): String {
        return when (throwable) {
            is UnknownHostException -> {
                // An unresolvable host is reported as no network only when the device shows no
                // connection. Otherwise it is reported as the service being unreachable.
                if (!NetworkState.isNetworkConnected(Utils.getApp())) {
                    "当前无网络，请检查你的网络设置"
                } else {
                    "网络连接不可用，请稍后重试！"
                }
            }
            is SocketTimeoutException, is TimeoutException -> {
                "连接超时,请稍后再试"
            }
            is ConnectException -> {
                "网络不给力，请稍候重试！"
            }
            is HttpStatusCodeException -> {
                "Http状态码异常 ${throwable.message}"
            }
            is JsonSyntaxException -> {
                "数据解析失败,请检查数据是否正确"
            }
            is ParseException -> {
                // message 为空时显示 errorCode
                throwable.message ?: throwable.errorCode
            }
            else -> {
                // Falls back to toString when there is no message, so the returned text is never
                // null.
                throwable.message ?: throwable.toString()
            }
        }
    }
}
