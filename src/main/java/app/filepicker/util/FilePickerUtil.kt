/*
 * Turns a picked Uri (content, file or document) into a filesystem path. It either reads the path
 * that the providers report or copies the bytes into the shared temp directory. resolveRealPath is
 * the main entry: it sorts the Uri by scheme and provider authority, then calls resolvePath or
 * looks up the MediaStore data column through queryDataColumn, splitting document ids with
 * splitDocumentId. resolvePath runs getFileName, createUniqueFile and saveFileFromUri in that
 * order, so the destination file exists, empty, before any bytes are written. getRealPathFromUri
 * has the same lookup branches but never copies, and most failures come back as null or an empty
 * string.
 */
package app.filepicker.util

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.galveza.sdk.zendafen.filesystem.FileSystemManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FilePickerUtil {

    /**
     * 将 uri 对应的文件复制到临时目录,返回复制后的路径,失败时返回空字符串
     */
    suspend fun resolvePath(context: Context, uri: Uri): String {
        // An empty name still goes on: File(destination, "") points at the directory itself, which
        // exists, so createUniqueFile's counter gives a file named "(1)".
        val fileName = getFileName(context, uri)
        val destination = getCacheDir()
        // The file is created here, before the copy, so its name is taken even if saveFileFromUri
        // later fails.
        val destFile = createUniqueFile(fileName, destination)
        val destFilePath = destFile?.absolutePath ?: ""
        if (destFile == null) {
            return ""
        }
        // Gives destFilePath on success, or "" when an IOException ends the copy.
        return saveFileFromUri(
            context = context,
            uri = uri,
            destinationPath = destFilePath
        )
    }

    /**
     * Finds a name that is free in destination and creates it as an empty file. Returns null for a
     * null name, a path that resolves outside destination, an IOException, or createNewFile
     * returning false because the file appeared between the check and the create.
     */
    fun createUniqueFile(fileName: String?, destination: File): File? {
        fileName ?: return null
        // Only the last path component is kept, so "dir/a.txt" becomes "a.txt".
        val baseName = File(fileName).name
        var newFile = File(destination, baseName)
        if (newFile.exists()) {

            // The name splits at the first dot, so "a.tar.gz" gives "a" and ".tar.gz", then
            // "a(1).tar.gz", "a(2).tar.gz". A leading dot (index 0) keeps the whole name, so
            // ".nomedia" becomes ".nomedia(1)".
            val index = baseName.indexOf('.')
            val namePart = if (index > 0) baseName.substring(0, index) else baseName
            val extPart = if (index > 0) baseName.substring(index) else ""

            var counter = 1
            // The counter starts again at 1 on each call and walks up until exists() is false.
            while (newFile.exists()) {
                val newFileName = "$namePart($counter)$extPart"
                newFile = File(destination, newFileName)
                counter++
            }
        }

        val created = try {
            // Compares canonical paths, so a base name such as ".." returns null before anything
            // is created, because its canonical parent is not destination.
            if (newFile.canonicalFile.parentFile != destination.canonicalFile) {
                return null
            }
            // Returns false without throwing if the file already exists. It throws IOException if,
            // for example, destination does not exist.
            newFile.createNewFile()
        } catch (e: IOException) {
            return null
        }
        if (!created) {
            return null
        }

        return newFile
    }

    /**
     * 去系统的数据库文件查询
     *
     * @param context   上下文
     * @param uri       要查询的 Uri
     * @param selection 选项
     * @param args      参数
     * @return _data 列的值,查询不到时返回空字符串
     */
    fun queryDataColumn(
        context: Context?, uri: Uri?, selection: String?, args: Array<String?>?,
    ): String {
        val result: String
        val column = MediaStore.MediaColumns.DATA
        val projection = arrayOf<String?>(column)

        var cursor: Cursor? = null
        try {
            // A null context gives a null cursor, which leads to "". A null uri throws at !! and
            // the catch below also leads to "".
            cursor = context?.contentResolver?.query(uri!!, projection, selection, args, null)
            // Only the first row is read.
            if (cursor?.moveToFirst() == true) {
                val columnIndex: Int = cursor.getColumnIndexOrThrow(column)
                result = cursor.getString(columnIndex)
                return result
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every path, including the early return inside try.
            if (null != cursor && !cursor.isClosed) cursor.close()
        }

        // Callers test for "" to mean not found, not null.
        return ""
    }

    fun getCacheDir(): File {
        // Only builds the File and does not create the directory. If it is missing,
        // createUniqueFile gets an IOException and resolvePath returns "".
        return File(FileSystemManager.getInstance().tempDirPath)
    }

    /**
     * 获取文档 ID,失败时返回空字符串
     */
    fun getDocumentId2(uri: Uri): String {
        var fileId = ""
        try {
            // getDocumentId throws for Uris that are not document Uris; fileId then stays "".
            fileId = DocumentsContract.getDocumentId(uri)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileId
    }

    /**
     * 按冒号分割文档 ID
     */
    fun splitDocumentId(uri: Uri?): Array<String> {
        if (uri == null) {
            // Two blank entries, so callers that read [0] and [1] get "".
            return Array(2) { "" }
        }
        return try {
            // "primary:Download/a.txt" gives ["primary", "Download/a.txt"], and every colon
            // splits, so "a:b:c" gives three parts. Trailing empty parts are dropped: "msf:" gives
            // ["msf"], and the "" from a failed getDocumentId2 gives an empty array.
            getDocumentId2(uri).split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            Array(2) { "" }
        }
    }

    /**
     * 获取 uri 对应的文件名
     */
    fun getFileName(context: Context, uri: Uri): String {
        var fileName = ""
        // A null MIME type takes the path route; otherwise the provider is asked for its display
        // name.
        val mimeType = context.contentResolver?.getType(uri)
        if (mimeType == null) {
            var filePath = getRealPathFromUri(context, uri)
            if (filePath == null) {
                // With no real path, the name comes from the raw Uri string.
                filePath = getLastPathSegment(uri.toString())
                fileName = filePath
            } else {
                fileName = File(filePath).name
            }

        } else {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, null, null, null, null)
                if (cursor != null) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // With no rows or no DISPLAY_NAME column (index -1), getString throws, the
                    // catch runs, and fileName stays "".
                    cursor.moveToFirst()
                    fileName = cursor.getString(index)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (null != cursor && !cursor.isClosed) cursor.close()
            }
        }
        return fileName
    }

    fun getLastPathSegment(uri: String?): String {
        if (uri == null) {
            return ""
        }
        return uri.substring(uri.indexOf('/') + 1)
    }

    /**
     * 通过查询获取实际路径
     */
    @SuppressLint("NewApi")
    fun getRealPathFromUri(context: Context?, uri: Uri?): String? {
        // Null also comes from any branch that does not match. The media branch can return ""
        // instead.
        if (context == null || uri == null) {
            return null
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val split = splitDocumentId(uri)
                // Only the primary volume is mapped. "primary:DCIM/a.jpg" gives the external
                // storage directory plus "/DCIM/a.jpg"; other volume ids fall through to null.
                if ("primary".equals(split[0], ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                val documentId = getDocumentId2(uri)
                // A "raw:" id holds an absolute path, so "raw:/storage/x.pdf" gives
                // "/storage/x.pdf".
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4)
                }
                val idArr = splitDocumentId(uri)
                // Takes the last colon part: "msf:123" gives "123", and a plain "123" stays "123".
                val id = idArr.lastOrNull() ?: ""
                val contentUriPrefixesToTry = arrayOf(
                    "content://downloads/public_downloads",
                    "content://downloads/my_downloads"
                )
                // Prefixes are tried in order. A non-numeric id makes toLong throw for each
                // prefix, so both attempts fail and the method returns null.
                for (contentUriPrefix in contentUriPrefixesToTry) {
                    try {
                        val contentUri =
                            ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id.toLong())
                        val path: String? = queryDataColumn(context, contentUri, null, null)
                        // queryDataColumn returns "" when nothing is found, so the next prefix is
                        // tried.
                        if (path != "") return path
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (isMediaDocument(uri)) {
                val split = splitDocumentId(uri)
                val docType = split[0]
                val docId = split[1]
                // An unknown type gives a null Uri. queryDataColumn then catches the !! failure
                // and returns "", not null.
                var contentUri: Uri? = when (docType) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }
                val selection = "_id=?"
                val args = arrayOf<String?>(docId)
                // "image:42" queries the Images table with _id = "42".
                return queryDataColumn(context, contentUri, selection, args)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            val path: String? = queryDataColumn(context, uri, null, null)
            // Elvis binds tighter than >, so this reads (length ?: 0) > 0. An empty path falls
            // through to return null.
            if (path?.length ?: 0 > 0) {
                // replace removes every "/root" in the path, not only a leading one.
                return if (this.isHiDiskDocument(uri)) {
                    //华为 fileprovider 返回的路径去掉 /root
                    path?.replace("/root", "")
                } else {
                    path
                }
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.getPath()
        }
        return null
    }

    /**
     * 获取实际路径,usePickerPreset 为 true 时先复制到临时目录再返回复制后的路径
     */
    suspend fun resolveRealPath(
        context: Context?, uri: Uri?, usePickerPreset: Boolean = true,
    ): String? {
        // Same branches as getRealPathFromUri. With usePickerPreset true (the default), every
        // matched branch copies through resolvePath and returns the copy path or "". Document Uris
        // from other authorities return null either way.
        if (context == null || uri == null) {
            return null
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                if (usePickerPreset) return resolvePath(context, uri)
                val split = splitDocumentId(uri)
                if ("primary".equals(split[0], ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                // The copy happens before the "raw:" check, so raw ids are copied too when
                // usePickerPreset is true.
                if (usePickerPreset) return resolvePath(context, uri)
                val documentId = getDocumentId2(uri)
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4)
                }
                val idArr = splitDocumentId(uri)
                val id = idArr.lastOrNull() ?: ""
                val contentUriPrefixesToTry = arrayOf(
                    "content://downloads/public_downloads",
                    "content://downloads/my_downloads"
                )
                for (contentUriPrefix in contentUriPrefixesToTry) {
                    try {
                        val contentUri =
                            ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id.toLong())
                        val path: String? = queryDataColumn(context, contentUri, null, null)
                        if (path != "") return path
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (isMediaDocument(uri)) {
                if (usePickerPreset) return resolvePath(context, uri)
                val split = splitDocumentId(uri)
                val docType = split[0]
                val docId = split[1]
                var contentUri: Uri? = when (docType) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }
                val selection = "_id=?"
                val args = arrayOf<String?>(docId)
                return queryDataColumn(context, contentUri, selection, args)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            if (usePickerPreset) return resolvePath(context, uri)
            val path: String? = queryDataColumn(context, uri, null, null)
            if (path?.length ?: 0 > 0) {
                return if (this.isHiDiskDocument(uri)) {
                    //华为 fileprovider 返回的路径去掉 /root
                    path?.replace("/root", "")
                } else {
                    path
                }
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return if (usePickerPreset) resolvePath(context, uri) else uri.getPath()
        }
        return null
    }

    /**
     * 判断是不是media文档
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * 判断是不是本地存储
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * 判断是不是downloads文档
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * 判断是不是华为本地storage文档
     */
    fun isHiDiskDocument(uri: Uri): Boolean {
        // Only the authority is compared. The content branches use this to strip "/root" from the
        // reported path.
        return "com.huawei.hidisk.fileprovider" == uri.authority
    }

    suspend fun saveFileFromUri(
        context: Context,
        uri: Uri,
        destinationPath: String,
    ): String {
        // The copy runs on the IO dispatcher, so callers may suspend here from the main thread.
        return withContext(Dispatchers.IO) {
            var inputStream: InputStream? = null
            var bos: BufferedOutputStream? = null
            try {
                inputStream = context.contentResolver?.openInputStream(uri)
                    ?: throw IOException("No input stream for $uri")
                // false means overwrite, which truncates the empty file that createUniqueFile
                // reserved.
                bos = BufferedOutputStream(FileOutputStream(destinationPath, false))

                // Copies 1024 bytes at a time until read returns -1.
                val buf = ByteArray(1024)
                // A null input stream is treated as a failed copy.
                var readBytes = inputStream?.read(buf) ?: -1
                while (readBytes != -1) {
                    bos.write(buf, 0, readBytes)
                    readBytes = inputStream?.read(buf) ?: -1
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Only IOException is caught; any other exception type propagates out of this
                // suspend call.
                return@withContext ""
            } finally {
                try {
                    // Runs after both success and failure, closing the input stream before the
                    // output stream.
                    inputStream?.close()
                    bos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // An empty string is returned when the copy failed. An IOException or a null input
            // stream may leave a partial or empty file at destinationPath.
            destinationPath
        }
    }


}
