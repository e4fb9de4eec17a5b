/*
 * Handles the downloadNetworkFile bridge call by turning JSON params into a url, a header map and
 * a target file path, then handing them with the bridge callback to the RxHttpManager singleton,
 * which reports the result. When built with an AppCompatActivity, the plugin observes that
 * activity's lifecycle and, on destroy, resets the download manager and unregisters itself.
 */
package com.galveza.sdk.zendafen.plugin.network

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgePlugin
import com.galveza.component.aybridge.base.IBridgeWebView
import com.galveza.component.aybridge.base.context
import com.galveza.component.aybridge.base.registerPlugin
import com.galveza.sdk.zendafen.R
import com.galveza.sdk.zendafen.filesystem.FileSystemManager
import com.galveza.sdk.zendafen.network.RxHttpManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.FileUtils
import org.json.JSONObject

/**
 * 下载文件插件
 * params:{"url":"...","header":{"x-oc-token":"..."}}
 */
class DownloadFilePlugin(val context: Context? = null) : IBridgePlugin, LifecycleEventObserver {

    companion object {
        const val PLUGIN_NAME = "downloadNetworkFile"
        const val TAG = "DownloadFilePlugin"

        /**
         * @param view WebView视图
         */
        @JvmStatic
        fun register(view: IBridgeWebView?) {
            val context = view?.context
            view?.registerPlugin(PLUGIN_NAME, DownloadFilePlugin(context))
        }
    }

    init {
        // Only an AppCompatActivity context is observed; with any other context, or null, the
        // ON_DESTROY cleanup never runs for this plugin.
        if (this.context is AppCompatActivity) {
            this.context.lifecycle.addObserver(this)
        }
    }

    override fun execute(
        view: IBridgeWebView?,
        name: String?,
        params: String?,
        callback: IBridgeCallback?
    ): Boolean {
        // Null params and a missing or empty url both report error 104 and still return true, as
        // every path of execute does; params that are not JSON make the JSONObject constructor
        // throw.
        val paramsObj = if (params == null) null else JSONObject(params)
        if (paramsObj == null) {
            callback?.onError(
                104,
                StringUtils.getString(R.string.zendafen_error_get_params_failed)
            )
            return true
        }
        val url = paramsObj.optString("url")
        if (url.isEmpty()) {
            callback?.onError(
                104,
                StringUtils.getString(R.string.zendafen_error_get_params_failed)
            )
            return true
        }
        val headerObj = paramsObj.optJSONObject("header")
        val filePath = paramsObj.optString("filePath")

        // Header entries with empty values are dropped, so {"a":"","b":"1"} sends only b.
        val header = HashMap<String, String>()
        headerObj?.apply {
            keys()?.forEach { key ->
                val value = optString(key)
                if (value.isNotEmpty()) {
                    header[key] = value
                }
            }
        }

        // With no filePath the file goes into the user directory under the name taken from the
        // url; an existing directory gets that name appended; any other path, including one that
        // does not exist yet, is used as the full target file.
        val targetFilePath = if (filePath.isEmpty()) {
            getFilePathByUrl(url)
        } else {
            val destPath = FileSystemManager.getInstance().toRealPath(filePath)
            // A directory target gets the file name taken from the url appended
            if (FileUtils.isDir(destPath)) {
                getFilePathByUrl(url, destPath)
            } else {
                destPath
            }
        }

        RxHttpManager.getInstance().downloadFile(url, targetFilePath, header, callback)
        return true
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            RxHttpManager.getInstance().reset()
            if (context is AppCompatActivity) {
                context.lifecycle.removeObserver(this)
            }
        }
    }

    private fun getFilePathByUrl(
        url: String,
        filePath: String = FileSystemManager.getInstance().userDirPath
    ): String {
        val regex = Regex(".+/(.+)$")
        val group = if (regex.containsMatchIn(url)) {
            regex.find(url)?.let {
                if (it.groups.size > 1) {
                    it.groups[1]?.value
                } else {
                    "temp_file"
                }
            } ?: "temp_file"
        } else {
            "temp_file"
        }
        return "${filePath}/${group}"
    }
}
