package com.galveza.sdk.zendafen.filesystem

import android.content.Intent
import android.system.Os
import android.text.TextUtils
import com.luck.picture.lib.utils.DateUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.FileUtils
import org.json.JSONObject

/**
 * The private constructor and the holder object below make the holder's instance the only way to
 * obtain the manager.
 */
class FileSystemManager private constructor() {


    /**
     * Stays null until getScope creates a scope, and is reset to null by cancelScope.
     */
    private var scope: CoroutineScope? = null

    private object InstanceHolder {
        val instance = FileSystemManager()
    }

    /**
     * The companion flag is set on the first construction, so any later construction throws
     * instead of creating a second manager.
     */
    init {
        if (sInstanceCreated) {
            throw RuntimeException("The FileSystemManager instance is being attacked!")
        }
        sInstanceCreated = true
    }

    /**
     * 路径转成真实路径
     */
    fun toRealPath(path: String?): String {
        if (path.isNullOrEmpty()) {
            return ""
        }
        var tempPath = path
        if (tempPath == "ayfile://temp") {
            tempPath += File.separator
        } else if (tempPath == "ayfile://user") {
            tempPath += File.separator
        }

        val s = File.separator
        val tempPattern = Regex("ayfile://temp" + s)
        val userPattern = Regex("ayfile://user" + s)

        when {
            tempPattern.find(tempPath!!) != null -> tempPath = tempPattern.replace(tempPath!!, tempDirPath + s)
            userPattern.find(tempPath!!) != null -> tempPath = userPattern.replace(tempPath!!, userDirPath + s)
        }

        return tempPath!!
    }

    /**
     * 获取文件状态
     */
    public suspend fun stat(path: String?): JSONObject {
        // Any exception, such as Os.stat failing on a missing path, is caught here and yields an
        // empty object rather than an error.
        return withContext(Dispatchers.IO) {
            try {
                val jsonObject = JSONObject()
                val tempPath = toRealPath(path)

                val statJsonObj = JSONObject()

                val stat = Os.stat(tempPath)
                if (stat != null) {
                    statJsonObj.put("mode", stat.st_mode)
                    statJsonObj.put("size", stat.st_size)
                    statJsonObj.put("lastAccessedTime", stat.st_atime)
                    statJsonObj.put("lastModifiedTime", stat.st_mtime)
                }

                val isDir = FileUtils.isDir(tempPath)
                statJsonObj.put("isDirectory", isDir)

                jsonObject.put("stat", statJsonObj)

                jsonObject
            } catch (e: Exception) {
                e.printStackTrace()
                JSONObject("{}")
            }
        }
    }

    /**
     * 删除文件
     */
    suspend fun unlink(path: String?): Boolean {
        val tempPath = toRealPath(path)
        return withContext(Dispatchers.IO) {
            FileUtils.delete(tempPath)
        }
    }

    /**
     * An empty path returns false before any switch to the IO dispatcher.
     */
    suspend fun access(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }

        return withContext(Dispatchers.IO) {
            FileUtils.isFileExists(toRealPath(path))
        }
    }


    /**
     * 判断是否是普通文件路径。不包括 ayfile://temp、ayfile://temp/，ayfile://user，ayfile://user/，ayfile://、null
     */
    fun isNormalFilePath(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false
        }

        if ("ayfile://" == filePath ||
                "ayfile://temp" == filePath ||
                "ayfile://user" == filePath ||
                "ayfile://temp${File.separator}" == filePath ||
                "ayfile://user${File.separator}" == filePath
        ) {
            return false
        }

        return true
    }

    suspend fun clearTempFiles() {
        withContext(Dispatchers.IO) {
            // Files are deleted while the temp directory itself is kept. This also empties the
            // Camera, SandBox and luban_disk_cache folders, which live inside it.
            FileUtils.deleteAllInDir(tempDirPath)
        }
    }

    suspend fun copyFile(src: String?, dest: String?): Boolean {
        var srcFile = toRealPath(src)
        var destFile = toRealPath(dest)
        // A null or empty argument becomes "" in toRealPath and ends the call here with false.
        if (srcFile.isEmpty() || destFile.isEmpty()) {
            return false
        }

        if (FileUtils.isFile(srcFile)) {
            val newDestPath = FileUtils.getFileExtension(destFile)
            val srcName = FileUtils.getFileName(srcFile)
            var toPath = destFile
            if (TextUtils.isEmpty(newDestPath)) {
                toPath = destFile + File.separator + srcName
            }

            return withContext(Dispatchers.IO) {
                FileUtils.copy(srcFile, toPath)
            }
        } else {
            return withContext(Dispatchers.IO) {
                FileUtils.copy(srcFile, destFile)
            }
        }
    }

    /**
     * The copy runs on the calling thread. On success the virtual temp path is returned, otherwise
     * srcPath comes back unchanged.
     */
    fun copyToTempFile(srcPath: String, fileName: String): String {
        val temp = if (!TextUtils.isEmpty(fileName)) {
            tempDirPath + File.separator + fileName
        } else {
            tempDirPath + File.separator + DateUtils.getCreateFileName("TMP_")
        }

        val result = FileUtils.copy(srcPath, temp)

        return if (result) toVirtualPath(temp) else srcPath
    }

    fun cancelScope() {
        // The next getScope call will create a fresh MainScope.
        scope?.cancel()
        scope = null
    }


    companion object {

        private var sInstanceCreated = false

        /**
         * Renaming the getter keeps its JVM name from clashing with the getInstance function
         * below.
         */
        @get:JvmName("instanceValue")
        val instance: FileSystemManager
            get() = InstanceHolder.instance

        @JvmStatic
        fun getInstance(): FileSystemManager = instance
    }

    /**
     * 创建选取文件Intent
     */
    fun createPickFileIntent(): Intent {
        val intent = Intent()
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT
        return intent
    }

    fun createTempFileName(ext: String?): String {
        // ext is appended exactly as given, so the caller supplies the dot. A null or empty ext
        // falls back to ".temp".
        return if (!TextUtils.isEmpty(ext)) {
            DateUtils.getCreateFileName("TMP_") + ext
        } else {
            DateUtils.getCreateFileName("TMP_") + ".temp"
        }
    }


    val cacheDirPath: String
        get() {
            val externalCacheDir = Utils.getApp().externalCacheDir
            // The external cache is preferred, and the internal cache is used when
            // externalCacheDir is null.
            return externalCacheDir?.absolutePath ?: Utils.getApp().cacheDir.absolutePath
        }

    /**
     * 获取相机拍照的目录路径
     */
    fun getCameraDirPath(): String {
        val cameraDirPath = tempDirPath + File.separator + "Camera"
        mkdirsIfAbsent(cameraDirPath)
        return cameraDirPath
    }

    fun getLubanCacheDirPath(): String {
        val cameraDirPath = tempDirPath + File.separator + "luban_disk_cache"
        mkdirsIfAbsent(cameraDirPath)
        return cameraDirPath
    }

    /**
     * Returns the byte length from FileUtils.getFileLength, or -1 when the path resolves to "".
     */
    suspend fun getFileInfo(filePath: String?): Long {
        val tempPath = toRealPath(filePath)
        if (tempPath.isEmpty()) {
            return -1
        }

        return withContext(Dispatchers.IO) {
            FileUtils.getFileLength(tempPath)
        }
    }

    fun getScope(): CoroutineScope {
        return scope ?: MainScope().also { scope = it }
    }

    fun getSandBoxDirPath(): String {
        val sandBoxDirPath = tempDirPath + File.separator + "SandBox"
        mkdirsIfAbsent(sandBoxDirPath)
        return sandBoxDirPath
    }

    suspend fun getSavedFileList(): List<File> {
        val result = withContext(Dispatchers.IO) {
            FileUtils.listFilesInDir(userDirPath)
        }
        return result
    }

    /**
     * 获取文件缓存路径
     */
    val tempDirPath: String
        get() {
            // Every read rebuilds the path and creates the directory if it is absent.
            val tempDirPath = cacheDirPath + File.separator + "temp"
            mkdirsIfAbsent(tempDirPath)
            return tempDirPath
        }

    val userDirPath: String
        get() {
            val userDirPath = cacheDirPath + File.separator + "user"
            mkdirsIfAbsent(userDirPath)
            return userDirPath
        }

    fun exists(path: String?): Boolean {
        return FileUtils.isFileExists(toRealPath(path))
    }

    fun mkdirsIfAbsent(path: String?) {
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * Only paths under the user root are accepted. For a path that already exists, the result is
     * whether it is a directory, and recursive mode also creates missing parents through mkdirs.
     */
    suspend fun mkdir(dirPath: String?, recursive: Boolean): Boolean {
        if (dirPath.isNullOrEmpty()) {
            return false
        }

        if (!dirPath.startsWith("ayfile://user")) {
            return false
        }

        val tempPath = toRealPath(dirPath)

        return withContext(Dispatchers.IO) {
            val dirFile = FileUtils.getFileByPath(tempPath) ?: return@withContext false

            val exists = dirFile.exists()
            if (recursive) {
                if (!exists) dirFile.mkdirs() else dirFile.isDirectory
            } else {
                if (!exists) dirFile.mkdir() else dirFile.isDirectory
            }
        }
    }


    /**
     * 虚拟路径
     */
    fun toVirtualPath(path: String?): String {
        if (path.isNullOrEmpty()) {
            return ""
        }

        // The getters touch the disk, so each directory is read once into a local value.
        val tempDirPath = tempDirPath
        val userDirPath = userDirPath

        return when {
            path.startsWith(tempDirPath) -> {
                path.replace(Regex(tempDirPath), "ayfile://temp")
            }

            path.startsWith(userDirPath) -> {
                path.replace(Regex(userDirPath), "ayfile://user")
            }

            else -> path
        }
    }

    suspend fun readDir(dirPath: String?): List<File> {

        val tempDirPath = toRealPath(dirPath)

        val result = withContext(Dispatchers.IO) {
            FileUtils.listFilesInDir(tempDirPath)
        }
        return result
    }

    suspend fun removeSavedFile(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false
        }

        // Deletion is limited to paths under the user root, and anything else returns false
        // without touching the disk.
        if (!filePath.startsWith("ayfile://user")) {
            return false
        }

        return withContext(Dispatchers.IO) {
            FileUtils.delete(toRealPath(filePath))
        }
    }

    suspend fun rename(oldPath: String?, newPath: String?): Boolean {
        val tempOldPath = toRealPath(oldPath)
        val tempNewPath = toRealPath(newPath)

        // Any exception thrown while checking or renaming results in false.
        return withContext(Dispatchers.IO) {
            //目标文件已存在时直接返回true
            try {
                val newFile = File(tempNewPath)
                if (newFile.exists()) {
                    true
                } else File(tempOldPath).renameTo(newFile)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    suspend fun rmdir(dirPath: String?, recursive: Boolean): Boolean {
        val tempPath = toRealPath(dirPath)

        return withContext(Dispatchers.IO) {
            // The non-recursive branch uses File.delete, which returns false for a directory that
            // is not empty.
            if (recursive) FileUtils.delete(tempPath) else File(tempPath).delete()
        }
    }

    suspend fun saveFile(srcPath: String?, destPath: String?): String? {
        val tempSrcPath = toRealPath(srcPath)

        val oldName = FileUtils.getFileName(tempSrcPath)

        var tempDestPath = destPath
        // An empty destination becomes the bare user root, which isNormalFilePath rejects, so it
        // passes through the naming branch below.
        if (tempDestPath.isNullOrEmpty()) {
            tempDestPath = "ayfile://user${File.separator}"
        }

        if (!isNormalFilePath(tempDestPath)) {
            tempDestPath = "ayfile://user${File.separator}"
            tempDestPath += if (!TextUtils.isEmpty(oldName)) {
                oldName
            } else {
                createTempFileName(null)
            }
        }

        val tempDestPath2 = toRealPath(tempDestPath)

        return withContext(Dispatchers.IO) {
            val result = FileUtils.copy(tempSrcPath, tempDestPath2)
            // On success the virtual destination path is returned, and null is returned when the
            // copy fails.
            if (result) tempDestPath else null
        }
    }

}
