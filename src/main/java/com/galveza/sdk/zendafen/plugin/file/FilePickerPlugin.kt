/*
 * Lets a web page pick one file through the system picker and returns its details. execute needs a
 * FragmentActivity context and an intent from FileSystemManager that some app can handle. It then
 * starts that intent on the main thread via RxResult. After a successful pick, a coroutine in
 * FileSystemManager's scope resolves the returned Uri to a real path and checks that the file
 * exists. It then reports a one-item list. Errors are 102 for no activity, 402 for no handler, 105
 * for cancel and 201 for any other failure.
 */
package com.galveza.sdk.zendafen.plugin.file

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgePlugin
import com.galveza.component.aybridge.base.IBridgeWebView
import com.galveza.component.aybridge.base.context
import com.galveza.component.aybridge.base.registerPlugin
import com.galveza.component.aybridge.base.runOnMain
import com.galveza.sdk.zendafen.filesystem.FileSystemManager
import com.wkjack.rxresultx.RxResult
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.IntentUtils
import app.common.util.resource.ResourceStrings
import app.theme.res.StringRes
import app.filepicker.util.FilePickerUtil
import org.json.JSONArray
import org.json.JSONObject

class FilePickerPlugin : IBridgePlugin {

    override fun execute(
        view: IBridgeWebView?,
        action: String?,
        payload: String?,
        callback: IBridgeCallback?
    ): Boolean {
        val context = view?.context
        // This smart-cast check also covers a null view or context; any non-activity context
        // reports 102.
        if (context is FragmentActivity) {
            val intent = FileSystemManager.getInstance().createPickFileIntent()
            // If no installed app can handle the pick intent, 402 is reported and nothing is
            // launched.
            if (IntentUtils.isIntentAvailable(intent)) {
                view.runOnMain {
                    RxResult.`in`(context).start(intent) {
                        // A null result makes both resultCode checks false, so it falls to the
                        // last branch and reports 201.
                        if (it?.resultCode == Activity.RESULT_OK) {
                            val resultData = it.data
                            if (resultData != null) {
                                // Resolve the picked Uri to a local file path and report its details
                                FileSystemManager.getInstance().getScope().launch {
                                    // Resolution runs inside the coroutine rather than in the
                                    // result callback, and the callback below is invoked from that
                                    // coroutine.
                                    val path =
                                        FilePickerUtil.resolveRealPath(context, resultData.data)
                                    // A Uri that cannot be resolved to an existing local file
                                    // reports 201 and stops the coroutine.
                                    if (!FileUtils.isFileExists(path)) {
                                        callback?.onError(
                                            201,
                                            ResourceStrings.getString(StringRes.filePickFailed)
                                        )
                                        return@launch
                                    }

                                    val fileName = FileUtils.getFileName(path)
                                    val fileSize = FileUtils.getFileLength(path)
                                    val result = JSONObject()
                                    val items =
                                        JSONArray()
                                    val item =
                                        JSONObject()
                                    // The page receives the path in the form returned by
                                    // toVirtualPath, not the resolved local path.
                                    item.put(
                                        "path",
                                        FileSystemManager.getInstance().toVirtualPath(path)
                                    )
                                    item.put("name", fileName)
                                    item.put("size", fileSize)
                                    items.put(item)
                                    // The result looks like
                                    // {"list":[{"path":…,"name":"a.pdf","size":2048}]}, and the
                                    // list always holds exactly one item.
                                    result.put("list", items)
                                    callback?.onSuccess(result)
                                }
                            } else {
                                callback?.onError(
                                    201,
                                    ResourceStrings.getString(StringRes.filePickFailed)
                                )
                            }
                        } else if (it?.resultCode == Activity.RESULT_CANCELED) {
                            // Cancelling the picker is reported as 105 with a fixed English
                            // message rather than a resource string.
                            callback?.onError(
                                105,
                                "User cancels operation"
                            )
                        } else {
                            callback?.onError(
                                201,
                                ResourceStrings.getString(StringRes.filePickFailed)
                            )
                        }
                    }
                }
            } else {
                callback?.onError(
                    402,
                    "schema invalid"
                )
            }
        } else {
            callback?.onError(
                102,
                ResourceStrings.getString(StringRes.errorMessage) + "100001"
            )
        }
        // Returns true even on errors; the outcome arrives later through the callback.
        return true
    }

    companion object {
        const val TAG = "FilePickerPlugin"
        const val PLUGIN_NAME = "filePicker"

        @JvmStatic
        fun register(mBridgeWebView: IBridgeWebView?) {
            mBridgeWebView?.registerPlugin(PLUGIN_NAME, FilePickerPlugin())
        }
    }
}
