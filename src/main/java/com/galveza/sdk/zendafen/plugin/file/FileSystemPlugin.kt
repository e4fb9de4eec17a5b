/*
 * Exposes file-system operations to a web bridge and routes each call to FileSystemManager.
 * register creates one FileSystemPlugin per operation name and registers it on the web view, so
 * each instance carries a fixed action. When the bridge calls execute, the params string is parsed
 * as JSON and the action picks a branch. Most branches check that the path exists on the calling
 * thread, then launch a coroutine on FileSystemManager's shared scope that does the work and
 * answers through the callback. Each instance also watches its activity's lifecycle and cancels
 * that shared scope when the activity is destroyed.
 */
package com.galveza.sdk.zendafen.plugin.file

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgePlugin
import com.galveza.component.aybridge.base.IBridgeWebView
import com.galveza.component.aybridge.base.context
import com.galveza.component.aybridge.base.registerPlugin
import com.galveza.sdk.zendafen.filesystem.FileSystemManager
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.FileUtils
import app.webbridge.BridgeDefaults
import app.theme.res.StringRes
import com.galveza.sdk.zendafen.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance serves exactly one bridge operation, chosen by action; context is used only to hook
 * into the activity lifecycle.
 */
class FileSystemPlugin(val context: Context? = null, val action: String) :
    IBridgePlugin, LifecycleEventObserver {

    /**
     * Only an AppCompatActivity context gets an observer, so with any other context or null,
     * ON_DESTROY cleanup never runs for this instance.
     */
    init {
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)
    }

    /**
     * Each constant is used both as the name registered on the web view and as the action stored
     * in the instance, so the two always match for plugins built by register.
     */
    companion object {
        const val TAG = "FileSystemPlugin"
        const val GET_FILE_INFO_PLUGIN_NAME = "fileSystemManagerGetFileInfo"//获取文件信息
        const val READ_DIR_PLUGIN_NAME = "fileSystemManagerReaddir"//读取文件夹
        const val MK_DIR_PLUGIN_NAME = "fileSystemManagerMkdir"//创建文件夹
        const val RM_DIR_PLUGIN_NAME = "fileSystemManagerRmdir"//删除文件夹
        const val RENAME_PLUGIN_NAME = "fileSystemManagerRename"//重命名
        const val COPY_FILE_PLUGIN_NAME = "fileSystemManagerCopyFile"//复制文件
        const val GET_SAVED_FILE_LIST_PLUGIN_NAME = "fileSystemManagerGetSavedFileList"//获取已保存文件列表
        const val REMOVE_SAVED_FILE_PLUGIN_NAME = "fileSystemManagerRemoveSavedFile"//删除文件
        const val ACCESS_PLUGIN_NAME = "fileSystemManagerAccess"//判断文件是否存在
        const val STAT_PLUGIN_NAME = "fileSystemManagerStat"//获取文件状态信息
        const val SAVE_FILE_PLUGIN_NAME = "fileSystemManagerSaveFile"//保存临时文件
        const val UNLINK_PLUGIN_NAME = "fileSystemManagerUnlink"//删除存储的文件

        /**
         * A null webView registers nothing. All twelve instances share the same context, so an
         * activity ends up with twelve lifecycle observers, one per operation.
         */
        @JvmStatic
        fun register(webView: IBridgeWebView?) {
            val context = webView?.context
            webView?.registerPlugin(
                GET_FILE_INFO_PLUGIN_NAME,
                FileSystemPlugin(context, GET_FILE_INFO_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                READ_DIR_PLUGIN_NAME,
                FileSystemPlugin(context, READ_DIR_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                MK_DIR_PLUGIN_NAME,
                FileSystemPlugin(context, MK_DIR_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                RM_DIR_PLUGIN_NAME,
                FileSystemPlugin(context, RM_DIR_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                RENAME_PLUGIN_NAME,
                FileSystemPlugin(context, RENAME_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                COPY_FILE_PLUGIN_NAME,
                FileSystemPlugin(context, COPY_FILE_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                GET_SAVED_FILE_LIST_PLUGIN_NAME,
                FileSystemPlugin(context, GET_SAVED_FILE_LIST_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                REMOVE_SAVED_FILE_PLUGIN_NAME,
                FileSystemPlugin(context, REMOVE_SAVED_FILE_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                ACCESS_PLUGIN_NAME,
                FileSystemPlugin(context, ACCESS_PLUGIN_NAME)
            )
            webView?.registerPlugin(STAT_PLUGIN_NAME, FileSystemPlugin(context, STAT_PLUGIN_NAME))
            webView?.registerPlugin(
                SAVE_FILE_PLUGIN_NAME,
                FileSystemPlugin(context, SAVE_FILE_PLUGIN_NAME)
            )
            webView?.registerPlugin(
                UNLINK_PLUGIN_NAME,
                FileSystemPlugin(context, UNLINK_PLUGIN_NAME)
            )
        }
    }

    /**
     * The plugin argument is ignored; dispatch relies only on the action captured at construction.
     */
    override fun execute(
        webView: IBridgeWebView?,
        plugin: String?,
        params: String?,
        callback: IBridgeCallback?
    ): Boolean {
        // runCatching turns malformed JSON into null, so null and unparsable params both take the
        // error 104 path. For example, params "abc" makes the JSONObject constructor throw, and
        // getOrNull yields null.
        val paramsJson = params?.let { runCatching { JSONObject(it) }.getOrNull() }
        if (null == paramsJson) {
            callback?.onError(104, StringUtils.getString(StringRes.invalidParams))
        } else {
            // Error convention: 201 means the input path was not found or not accessible, and 102
            // means the operation itself failed. A 102 message is the localized failure text
            // followed by a six-digit code that identifies the operation, e.g. a failed copy
            // reports the text plus "600003".
            when (action) {
                COPY_FILE_PLUGIN_NAME -> {
                    // optString returns an empty string for a missing key, so absent paths are
                    // passed on to FileSystemManager as empty strings rather than rejected here.
                    val srcPath = paramsJson.optString("srcPath")
                    val destPath = paramsJson.optString("destPath")
                    // This existence check runs synchronously before the coroutine starts, so the
                    // not-found error reaches the callback immediately. The file can still change
                    // before copyFile runs, and that case ends in the 102 branch.
                    if (FileSystemManager.getInstance().exists(srcPath)) {
                        // The success or failure callback fires from inside the coroutine, on
                        // whatever dispatcher FileSystemManager's scope uses, after execute has
                        // already returned.
                        FileSystemManager.getInstance().getScope()?.launch {
                            if (FileSystemManager.getInstance()
                                    .copyFile(srcPath, destPath)
                            ) {
                                callback?.onSuccess(BridgeDefaults.instance.getEmptyParams())
                            } else {
                                callback?.onError(
                                    102,
                                    StringUtils.getString(StringRes.operation_failed)
                                            + "600003"
                                )
                            }
                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                // There is no existence check here because the directory is meant to be created.
                // recursive defaults to false when the key is missing or not a boolean.
                MK_DIR_PLUGIN_NAME -> {
                    val dirPath = paramsJson.optString("dirPath")
                    val recursive = paramsJson.optBoolean("recursive", false)
                    FileSystemManager.getInstance().getScope()?.launch {
                        if (FileSystemManager.getInstance().mkdir(dirPath, recursive)) {
                            callback?.onSuccess(BridgeDefaults.instance.getEmptyParams())
                        } else {
                            callback?.onError(
                                102,
                                StringUtils.getString(
                                    StringRes.operation_failed
                                ) + "600005"
                            )
                        }

                    }
                }

                // The recursive flag is passed straight to rmdir; whether a non-empty directory
                // can be removed depends on it.
                RM_DIR_PLUGIN_NAME -> {
                    val dirPath = paramsJson.optString("dirPath")
                    val recursive = paramsJson.optBoolean("recursive", false)
                    if (FileSystemManager.getInstance().exists(dirPath)) {
                        FileSystemManager.getInstance().getScope()?.launch {
                            if (FileSystemManager.getInstance().rmdir(dirPath, recursive)) {
                                callback?.onSuccess(BridgeDefaults.instance.getEmptyParams())
                            } else {
                                callback?.onError(
                                    102,
                                    StringUtils.getString(
                                        StringRes.operation_failed
                                    ) + "600008"
                                )
                            }

                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                // The JSON returned by stat is forwarded unchanged as the success payload.
                STAT_PLUGIN_NAME -> {
                    val path = paramsJson.optString("path")
                    if (FileSystemManager.getInstance().exists(path)) {
                        FileSystemManager.getInstance().getScope()?.launch {
                            val json = FileSystemManager.getInstance().stat(path)
                            callback?.onSuccess(json)
                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                REMOVE_SAVED_FILE_PLUGIN_NAME -> {
                    val filePath = paramsJson.optString("filePath")
                    if (FileSystemManager.getInstance().exists(filePath)) {
                        FileSystemManager.getInstance().getScope()?.launch {
                            if (FileSystemManager.getInstance().removeSavedFile(filePath)) {
                                callback?.onSuccess(BridgeDefaults.instance.getEmptyParams())
                            } else {
                                callback?.onError(
                                    102,
                                    StringUtils.getString(
                                        StringRes.operation_failed
                                    ) + "600006"
                                )
                            }
                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                // Only entry names are returned, not full paths, in the form {"files":
                // [names...]}; an empty directory yields an empty array.
                READ_DIR_PLUGIN_NAME -> {
                    val dirPath = paramsJson.optString("dirPath")
                    if (FileSystemManager.getInstance().exists(dirPath)) {
                        FileSystemManager.getInstance().getScope()?.launch {
                            val list = FileSystemManager.getInstance().readDir(dirPath)
                            val json = JSONObject()
                            val array = JSONArray()
                            list.forEach {
                                array.put(it.name)
                            }
                            json.put("files", array)
                            callback?.onSuccess(json)
                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                // Unlike the other branches, there is no synchronous pre-check. The access result
                // alone decides the outcome, so this 201 error arrives asynchronously, with the
                // no-access message instead of not-found.
                ACCESS_PLUGIN_NAME -> {
                    val filePath = paramsJson.optString("path")
                    FileSystemManager.getInstance().getScope()?.launch {
                        if (FileSystemManager.getInstance().access(filePath)) {
                            callback?.onSuccess(BridgeDefaults.instance.getEmptyParams())
                        } else {
                            callback?.onError(
                                201,
                                StringUtils.getString(R.string.zendafen_file_no_access)
                            )
                        }
                    }
                }

                // getFileInfo reports size as a number, with negative values meaning failure. Zero
                // is a valid size, so an empty file succeeds with {"size": 0}, while -1 produces
                // the 102 error with suffix "600004".
                GET_FILE_INFO_PLUGIN_NAME -> {
                    val filePath = paramsJson.optString("filePath")
                    if (FileSystemManager.getInstance().exists(filePath)) {
                        FileSystemManager.getInstance().getScope()?.launch {
                            val size = FileSystemManager.getInstance().getFileInfo(filePath)
                            if (size >= 0) {
                                val json = JSONObject()
                                json.put("size", size)
                                callback?.onSuccess(json)
                            } else {
                                callback?.onError(
                                    102,
                                    StringUtils.getString(
                                        StringRes.operation_failed
                                    ) + "600004"
                                )
                            }

                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                // Only oldPath is checked for existence; newPath is not validated here, and any
                // conflict surfaces as the 102 failure from rename.
                RENAME_PLUGIN_NAME -> {
                    val oldPath = paramsJson.optString("oldPath")
                    val newPath = paramsJson.optString("newPath")
                    if (FileSystemManager.getInstance().exists(oldPath)) {
                        FileSystemManager.getInstance().getScope()?.launch {
                            if (FileSystemManager.getInstance().rename(oldPath, newPath)) {
                                callback?.onSuccess(BridgeDefaults.instance.getEmptyParams())
                            } else {
                                callback?.onError(
                                    102,
                                    StringUtils.getString(
                                        StringRes.operation_failed
                                    ) + "600007"
                                )
                            }

                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                // The existence check and the unlink run at different times, so a file removed in
                // between yields the 102 error rather than 201.
                UNLINK_PLUGIN_NAME -> {
                    val filePath = paramsJson.optString("filePath")
                    if (FileSystemManager.getInstance().exists(filePath)) {
                        FileSystemManager.getInstance().getScope()?.launch {
                            if (FileSystemManager.getInstance().unlink(filePath)) {
                                callback?.onSuccess(BridgeDefaults.instance.getEmptyParams())
                            } else {
                                callback?.onError(
                                    102,
                                    StringUtils.getString(
                                        StringRes.operation_failed
                                    ) + "600010"
                                )
                            }
                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                // Existence is checked on the temporary source, not on the destination filePath,
                // which may be empty when the caller lets saveFile pick it.
                SAVE_FILE_PLUGIN_NAME -> {
                    val tempFilePath = paramsJson.optString("tempFilePath")
                    val filePath = paramsJson.optString("filePath")
                    if (FileSystemManager.getInstance().exists(tempFilePath)) {
                        FileSystemManager.getInstance().getScope()?.launch {
                            val savedFilePath =
                                FileSystemManager.getInstance().saveFile(tempFilePath, filePath)
                            // TextUtils.isEmpty treats null and "" alike, so either result from
                            // saveFile counts as failure and yields the 102 error.
                            if (!TextUtils.isEmpty(savedFilePath)) {
                                val json = JSONObject()
                                json.put("savedFilePath", savedFilePath)
                                callback?.onSuccess(json)
                            } else {
                                callback?.onError(
                                    102,
                                    StringUtils.getString(
                                        StringRes.operation_failed
                                    ) + "600009"
                                )
                            }
                        }
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.zendafen_file_not_exist)
                        )
                    }
                }

                // This branch needs no path parameter, but the params still have to parse as JSON,
                // or the call fails earlier with 104.
                GET_SAVED_FILE_LIST_PLUGIN_NAME -> {
                    FileSystemManager.getInstance().getScope()?.launch {
                        val list = FileSystemManager.getInstance().getSavedFileList()
                        val json = JSONObject()
                        val array = JSONArray()
                        list.forEach {
                            val each = JSONObject()
                            // Absolute file paths are converted back to virtual paths so the web
                            // side receives the same path form it uses for other calls.
                            each.put(
                                "filePath",
                                FileSystemManager.getInstance().toVirtualPath(it.absolutePath)
                            )
                            each.put("size", FileUtils.getLength(it))
                            // createTime is taken from File.lastModified, which returns
                            // milliseconds since the epoch, or 0 when the time cannot be read.
                            each.put("createTime", it.lastModified())
                            array.put(each)
                        }
                        json.put("fileList", array)
                        callback?.onSuccess(json)
                    }
                }

                else -> {
                    // Only an instance built with an action outside the constants reaches this
                    // branch, and it reports success without doing anything.
                    callback?.onSuccess(BridgeDefaults.instance.getEmptyParams())
                }
            }
        }
        // execute always returns true, including on parse errors and while asynchronous work is
        // still pending; the real outcome is reported only through the callback.
        return true
    }

    /**
     * On ON_DESTROY, the FileSystemManager scope that every branch launches on is cancelled.
     * Coroutines still in flight for any instance stop and may never call their callbacks. Because
     * every registered instance observes the same activity, cancelScope is called once per
     * instance. Removing the observer afterwards stops this instance from receiving further
     * lifecycle events.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            FileSystemManager.getInstance().cancelScope()
            (context as? AppCompatActivity)?.lifecycle?.removeObserver(this)
        }
    }
}
