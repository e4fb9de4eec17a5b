/*
 * Exposes five image actions to a web page through the bridge: picking or shooting photos,
 * previewing a list of images, reading an image's size, re-encoding an image at a chosen quality,
 * and saving an image to the photo album. register builds one instance per action name. Each
 * instance's execute parses the JSON params, branches on the action fixed at construction, and
 * answers through the callback, often later from a picker result. Picker results go through
 * chooseImageOnResult, which copies each usable file into the temp area and can add Base64 data
 * via file2Base64. Paths cross the bridge as virtual paths and are turned into real paths through
 * FileSystemManager before any file access.
 */
package com.galveza.sdk.zendafen.plugin.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.webbridge.BridgeDefaults
import app.hybrid.sdk.core.R
import app.picture.engine.HeadersImageEngine
import app.picture.engine.PictureStyles
import app.hybrid.util.ImageSaver
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.MediaExtraInfo
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.MediaUtils
import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgePlugin
import com.galveza.component.aybridge.base.IBridgeWebView
import com.galveza.component.aybridge.base.context
import com.galveza.component.aybridge.base.registerPlugin
import com.galveza.sdk.zendafen.filesystem.FileSystemManager
import com.galveza.sdk.zendafen.media.CameraInterceptListener
import com.galveza.sdk.zendafen.media.EditMediaInterceptListener
import com.galveza.sdk.zendafen.media.ImageFileCompressEngine
import com.galveza.sdk.zendafen.media.SandboxFileEngine
import com.galveza.sdk.zendafen.network.RxHttpManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * context may be null; it is handed unchanged to PictureSelector.create, MediaUtils and
 * ImageSaver. action never changes after construction and alone decides which branch execute runs.
 */
class ImagePlugin(val context: Context? = null, val action: String) : IBridgePlugin,
    LifecycleEventObserver {

    companion object {
        const val TAG = "ImagePlugin"

        // 预览图片
        const val PREVIEW_IMAGE_PLUGIN_NAME = "previewImage"

        // 获取图片信息
        const val GET_IMAGE_INFO_PLUGIN_NAME = "getImageInfo"

        // 从相册选择图片或拍摄图片
        const val CHOOSE_IMAGE_PLUGIN_NAME = "selectImage"

        // 图片压缩
        const val COMPRESS_IMAGE_PLUGIN_NAME = "compressImage"

        // 保存图片到相册
        const val SAVE_IMAGE_TO_PHOTO_ALBUM_PLUGIN_NAME = "saveImageToPhotosAlbum"

        /**
         * Does nothing when view is null. The five names share the view's context but get separate
         * instances, so each instance adds its own lifecycle observer.
         */
        @JvmStatic
        fun register(view: IBridgeWebView?) {
            val context = view?.context
            view?.registerPlugin(CHOOSE_IMAGE_PLUGIN_NAME, ImagePlugin(context, CHOOSE_IMAGE_PLUGIN_NAME))
            view?.registerPlugin(PREVIEW_IMAGE_PLUGIN_NAME, ImagePlugin(context, PREVIEW_IMAGE_PLUGIN_NAME))
            view?.registerPlugin(GET_IMAGE_INFO_PLUGIN_NAME, ImagePlugin(context, GET_IMAGE_INFO_PLUGIN_NAME))
            view?.registerPlugin(COMPRESS_IMAGE_PLUGIN_NAME, ImagePlugin(context, COMPRESS_IMAGE_PLUGIN_NAME))
            view?.registerPlugin(
                SAVE_IMAGE_TO_PHOTO_ALBUM_PLUGIN_NAME,
                ImagePlugin(
                    context,
                    SAVE_IMAGE_TO_PHOTO_ALBUM_PLUGIN_NAME
                )
            )
        }
    }

    init {
        // Only an AppCompatActivity gets an observer here; with any other or a null context the
        // instance never receives ON_DESTROY, so onStateChanged never runs for it.
        if (this.context is AppCompatActivity) {
            this.context.lifecycle.addObserver(this)
        }
    }

    /**
     * Returns true on every path, including errors and unknown actions; the outcome reaches the
     * page only through callback. The name argument is not consulted. Malformed params make the
     * JSONObject constructor throw JSONException, and this method does not catch it.
     */
    override fun execute(
        view: IBridgeWebView?,
        name: String?,
        params: String?,
        callback: IBridgeCallback?
    ): Boolean {
        val paramJson = if (params != null) {
            JSONObject(params)
        } else {
            null
        }
        // Missing params end the call with error 104 before any action runs.
        if (paramJson == null) {
            callback?.onError(
                104,
                StringUtils.getString(R.string.upload_30002_message)
            )
            return true
        }
        when (action) {
            CHOOSE_IMAGE_PLUGIN_NAME -> {
                // 获取参数
                val sourceTypeArray = paramJson.optJSONArray("sourceType")
                var sourceType = ""
                val sourceTypeList = ArrayList<String>()
                // Values are copied verbatim; only "camera" is tested below, so any other entry
                // simply counts as not camera.
                if (null != sourceTypeArray) {
                    for (i in 0 until sourceTypeArray.length()) {
                        sourceType = sourceTypeArray.optString(i)
                        sourceTypeList.add(sourceType)
                    }
                }
                // 如果开启了参数"getData", 则count置为1，多选模式都不支持获取Data，getData指图片转Base64
                val getData = paramJson.optBoolean("getData", false)

                // 对于"直接返回data"和仅相机模式，可选张数固定为1
                val isDisplayCamera = sourceTypeList.contains("camera")
                // Example: ["camera"] is camera-only; ["album","camera"] opens the gallery with a
                // camera entry; an empty or missing array opens the gallery without one.
                val isCameraOnly = sourceTypeList.size == 1 && sourceTypeList.contains("camera")
                var count = paramJson.optInt("count", 9)
                // Example: count 5 with getData true becomes 1; count 5 with ["album"] stays 5; a
                // missing count defaults to 9. A count of 1 also switches the gallery to single
                // selection.
                count = if (getData || isCameraOnly) 1 else count
                val sizeTypeArray = paramJson.optJSONArray("sizeType")
                var sizeTypeStr = ""
                val sizeType = ArrayList<String>()
                if (null != sizeTypeArray) {
                    for (j in 0 until sizeTypeArray.length()) {
                        sizeTypeStr = sizeTypeArray.optString(j)
                        sizeType.add(sizeTypeStr)
                    }
                }
                val isOriginal = sizeType.contains("original")
                // Example: ["original"] makes isOriginalOnly true, which skips compression when no
                // data is requested; ["original","compressed"] only shows the original-image
                // toggle and keeps compression.
                val isOriginalOnly = sizeType.size == 1 && sizeType.contains("original")
                val cameraDevice = paramJson.optString("cameraDevice", "back")
                var isSaveToAlbum = false
                // The flag is compared with the string "1"; only the camera-only flow reads it,
                // and the gallery flow always passes false.
                if (isCameraOnly) {
                    val camera = paramJson.optString("isSaveToAlbum", "0")
                    isSaveToAlbum = "1" == camera
                }
                // 只支持相机
                if (isCameraOnly) {
                    // Camera-only flow: no gallery page is shown, the shot goes straight to
                    // chooseImageOnResult with the save-to-album flag, and cancelling reports
                    // error 105.
                    PictureSelector.create(context)
                        .openCamera(SelectMimeType.ofImage())
                        .setCameraInterceptListener(CameraInterceptListener())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(SandboxFileEngine())
                        .isOriginalControl(isOriginalOnly)
                        .isOriginalSkipCompress(!getData && isOriginalOnly) // 不是获取Data时，选原图则跳过压缩
                        .isCameraRotateImage(false)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            // result may be null; chooseImageOnResult turns that into an error.
                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                chooseImageOnResult(result, callback, isSaveToAlbum, getData)
                            }

                            override fun onCancel() {
                                callback?.onError(
                                    105,
                                    "User cancels operation"
                                )
                            }
                        })
                } else {
                    // 相册或相机
                    PictureSelector.create(context)
                        .openGallery(SelectMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .setOfAllCameraType(SelectMimeType.ofImage())
                        .setSelectorUIStyle(PictureStyles.buildStyle())
                        .setImageEngine(HeadersImageEngine()) // 外部传入图片加载引擎，必传项
                        .setCameraInterceptListener(CameraInterceptListener())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setEditMediaInterceptListener(EditMediaInterceptListener())
                        .setSandboxFileEngine(SandboxFileEngine())
                        .setSelectionMode(if (1 == count) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
                        .setQuerySortOrder(MediaStore.Images.Media.DATE_MODIFIED + " DESC")
                        .setQuerySandboxDir(FileSystemManager.getInstance().userDirPath)
                        .setQueryOnlyMimeType(*getSupportImageMimeType())
                        .setSkipCropMimeType(PictureMimeType.ofGIF())
                        .setMaxSelectNum(count)
                        .setMinSelectNum(1)
                        .isOnlyObtainSandboxDir(false)
                        .isDisplayTimeAxis(false)
                        .isPageStrategy(true)
                        .isOriginalControl(isOriginal) // 原图开关
                        .isDisplayCamera(isDisplayCamera)
                        .isOriginalSkipCompress(!getData && isOriginalOnly) // 不是获取Data时，选原图则跳过压缩
                        .isCameraRotateImage(false)
                        .isPreviewImage(true)
                        .isGif(!getData)
                        .isWebp(true)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            // The gallery flow never saves to the album, whatever isSaveToAlbum
                            // held; getData still decides whether Base64 is added.
                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                chooseImageOnResult(result, callback, false, getData)
                            }

                            override fun onCancel() {
                                callback?.onError(
                                    105,
                                    "User cancels operation"
                                )
                            }
                        })
                }
                // Returns before the picker answers; the callback fires later from onResult or
                // onCancel.
                return true
            }

            PREVIEW_IMAGE_PLUGIN_NAME -> {
                val urls = paramJson.optJSONArray("urls")
                var url: String
                var urlArray = arrayOf<String>()
                if (null != urls) {
                    // Each URL is resolved in order, so urlArray keeps the caller's order and
                    // length.
                    urlArray = Array(urls.length()) { "" }
                    for (index in 0 until urls.length()) {
                        url = urls.optString(index)
                        val path = FileSystemManager.getInstance().toRealPath(url)
                        urlArray[index] = path
                    }
                }
                val headersJson = paramJson.optJSONObject("header")
                val headerBuilder = Headers.Builder()
                // Header entries with empty values are dropped; the rest are built into the
                // Headers given to the preview's image engine.
                if (headersJson != null) {
                    val iterator = headersJson.keys()
                    var key: String
                    var value: String
                    while (iterator.hasNext()) {
                        key = iterator.next()
                        value = headersJson.optString(key)
                        if (value.isNotEmpty()) {
                            headerBuilder.add(key, value)
                        }
                    }
                }
                val defaultUrl = FileSystemManager.getInstance().toRealPath(paramJson.optString("current"))
                // Example: urls [a,b,c] with current b gives index 1; an empty current, or one not
                // in the list, falls back to 0. Both sides went through toRealPath, so the
                // comparison is between real paths.
                val indexOf = if (defaultUrl.isNotEmpty() && urlArray.indexOf(defaultUrl) != -1) {
                    urlArray.indexOf(defaultUrl)
                } else {
                    0
                }
                val urlList: MutableList<LocalMedia> = mutableListOf()
                for (i in urlArray.indices) {
                    // indexOf returns the first match, so duplicate URLs share an id: [a,b,a]
                    // gives ids 0, 1, 0.
                    val indexItem = urlArray.indexOf(urlArray[i])
                    val localMedia = LocalMedia()
                    localMedia.id = indexItem.toLong()
                    localMedia.path = urlArray[i]
                    urlList.add(localMedia)
                }
                // A missing or empty urls array reports error 104 and opens nothing.
                if (urlList.isEmpty()) {
                    callback?.onError(
                        104,
                        StringUtils.getString(R.string.upload_30002_message)
                    )
                    return true
                }

                // 默认主题风格
                PictureSelector.create(context)
                    .openPreview()
                    .setImageEngine(HeadersImageEngine(headerBuilder.build())) // 外部传入图片加载引擎，必传项
                    .setSelectorUIStyle(PictureStyles.buildStyle())
                    .isPreviewFullScreenMode(true)
                    .startActivityPreview(indexOf, false, ArrayList(urlList))

                // Success is reported right after the preview is started, not when the user closes
                // it.
                callback?.onSuccess(BridgeDefaults.emptyParams)
                return true
            }

            GET_IMAGE_INFO_PLUGIN_NAME -> {
                val src = paramJson.optString("src")
                // 如果是http地址
                if (src.startsWith("http")) {
                    val tmpPath = FileSystemManager.getInstance().tempDirPath
                    val headers = mutableMapOf<String, String>()
                    RxHttpManager.getInstance().parseRemoteImageInfo(src, tmpPath, headers, callback)
                    return true
                }
                val path = FileSystemManager.getInstance().toRealPath(src)
                if (FileUtils.isFileExists(path)) {
                    val imageSize = ImageUtils.getSize(path)
                    val result = JSONObject()
                    // The response echoes the caller's src, not the resolved real path; width and
                    // height are entries 0 and 1 of ImageUtils.getSize.
                    result.put("path", src)
                    result.put("width", imageSize[0])
                    result.put("height", imageSize[1])
                    callback?.onSuccess(result)
                } else {
                    callback?.onError(
                        102,
                        StringUtils.getString(R.string.upload_30001_message) + "500004"
                    )
                }
                return true
            }

            COMPRESS_IMAGE_PLUGIN_NAME -> {
                val src = paramJson.optString("src")
                // 图片阈值(0-100),默认80,阈值越高，图片质量越好
                val quality = paramJson.optInt("quality", 80)
                val path = FileSystemManager.getInstance().toRealPath(src)
                try {
                    // decodeFile yields null for a missing or undecodable file; that null is
                    // passed on, and a null result from compressByQuality reports error 102 with
                    // "500005".
                    val bitmap: Bitmap? = BitmapFactory.decodeFile(path)
                    val data = ImageUtils.compressByQuality(bitmap, quality, true)
                    if (null == data) {
                        callback?.onError(
                            102,
                            StringUtils.getString(R.string.upload_30001_message) + "500005"
                        )
                    } else {
                        // The temp name reuses the source extension: for /x/photo.png the suffix
                        // is ".png".
                        val suffix = "." + FileUtils.getFileExtension(path)
                        val tempName = FileSystemManager.getInstance().createTempFileName(suffix)
                        val dirPath = FileSystemManager.getInstance().tempDirPath
                        val tempFile = File(dirPath, tempName)
                        // FileOutputStream truncates an existing file anyway, and use closes the
                        // stream even when write throws.
                        if (!tempFile.exists()) {
                            tempFile.createNewFile()
                        }
                        FileOutputStream(tempFile).use { os -> os.write(data) }
                        val result = JSONObject()
                        // The page receives a virtual path that later calls can pass back as src
                        // or filePath.
                        result.put("tempFilePath", FileSystemManager.getInstance().toVirtualPath(tempFile.absolutePath))
                        callback?.onSuccess(result)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    callback?.onError(
                        102,
                        StringUtils.getString(R.string.upload_30001_message) + "500005"
                    )
                }
                return true
            }

            SAVE_IMAGE_TO_PHOTO_ALBUM_PLUGIN_NAME -> {
                val filePath = paramJson.optString("filePath")
                val imageData = paramJson.optString("imageData")
                // imageData takes priority: when it is non-empty, filePath is ignored. The name is
                // built from the current time with a fixed ".jpg" suffix, e.g. pic_<millis>.jpg.
                if (imageData.isNotEmpty()) {
                    val fileName = "pic_" + System.currentTimeMillis() + ".jpg"
                    val sdPath = ImageSaver.saveBase64ToFile(imageData, fileName)
                    // An empty path from saveBase64ToFile counts as failure and reports 401; on
                    // success the system media scanner is told about the new file before success
                    // is sent.
                    if (sdPath.isNotEmpty()) {
                        FileUtils.notifySystemToScan(sdPath)
                        callback?.onSuccess(BridgeDefaults.emptyParams)
                    } else {
                        callback?.onError(
                            401,
                            StringUtils.getString(R.string.authorize_403_message)
                        )
                    }
                    return true
                }
                // With neither imageData nor filePath, or when saveToAlbum returns false, error
                // 201 is reported.
                if (filePath.isNotEmpty()) {
                    // 指定图片地址
                    val path = FileSystemManager.getInstance().toRealPath(filePath)
                    val result = ImageSaver.saveToAlbum(context, path)
                    if (result) {
                        callback?.onSuccess(BridgeDefaults.emptyParams)
                    } else {
                        callback?.onError(
                            201,
                            StringUtils.getString(R.string.authorize_401_message)
                        )
                    }
                } else {
                    callback?.onError(
                        201,
                        StringUtils.getString(R.string.authorize_401_message)
                    )
                }
                return true
            }

            else -> {}
        }
        // Reached only for an action outside the five names; it reports success with empty params.
        callback?.onSuccess(BridgeDefaults.emptyParams)
        return true
    }

    /**
     * 获取支持的文件类型
     */
    private fun getSupportImageMimeType(): Array<String> {
        // 图片格式（PNG、JPEG、BMP、GIF、WEBP）
        return arrayOf(
            PictureMimeType.ofPNG(),
            PictureMimeType.ofJPEG(),
            PictureMimeType.ofBMP(),
            PictureMimeType.ofXmsBMP(),
            PictureMimeType.ofWapBMP(),
            PictureMimeType.ofGIF(),
            PictureMimeType.ofWEBP()
        )
    }

    /**
     * Builds tempFiles (objects with path, size and optional data) and tempFilePaths in the same
     * order. An item with no usable path is skipped in both, so the two arrays stay aligned. A
     * null result reports error 102 with "500003".
     */
    private fun chooseImageOnResult(
        result: ArrayList<LocalMedia>?,
        callback: IBridgeCallback?,
        isSaveToAlbum: Boolean = false,
        hasData: Boolean = false,
    ) {
        if (null == result) {
            callback?.onError(
                102,
                StringUtils.getString(R.string.upload_30001_message) + "500003"
            )
            return
        }
        val data = JSONObject()
        val tempImages = JSONArray()
        val tempImagePaths = JSONArray()
        for (localMedia in result) {
            if (localMedia.width == 0 || localMedia.height == 0) {
                val extraInfo: MediaExtraInfo = MediaUtils.getImageSize(context, localMedia.path)
                localMedia.width = extraInfo.getWidth()
                localMedia.height = extraInfo.getHeight()
            }
            // With Base64 requested, any non-empty compressPath wins; otherwise compressPath is
            // used only when the item is compressed and not marked original. The fallback is
            // cutPath when cropped, else originalPath, with sandboxPath used only when
            // originalPath is null; the ?: binds to the else branch alone, so a cropped item never
            // falls back to sandboxPath.
            val finalTempPath = if (hasData) {
                // 获取压缩后的地址
                if (!TextUtils.isEmpty(localMedia.compressPath)) {
                    localMedia.compressPath
                } else {
                    if (localMedia.isCut) localMedia.cutPath else localMedia.originalPath
                        ?: localMedia.sandboxPath
                }
            } else {
                if (localMedia.isCompressed && !localMedia.isOriginal) {
                    localMedia.compressPath
                } else {
                    if (localMedia.isCut) localMedia.cutPath else localMedia.originalPath
                        ?: localMedia.sandboxPath
                }
            }

            if (TextUtils.isEmpty(finalTempPath)) {
                LogUtils.dTag(TAG, "finalTempPath is null")
                continue
            }
            val name = localMedia.fileName
            // copyToTempFile returns a virtual path, which is what the page receives; size is
            // measured on the source file, not on the copy.
            val webPath = FileSystemManager.getInstance().copyToTempFile(finalTempPath, name)
            val tempImage = JSONObject()
            tempImage.put("path", webPath)
            tempImage.put("size", FileUtils.getFileLength(finalTempPath))
            if (hasData) {
                // The Base64 text is read from the copy, so the virtual path is resolved back to a
                // real one first.
                val realPath = FileSystemManager.getInstance().toRealPath(webPath)
                val base64 = file2Base64(realPath)
                tempImage.put("data", base64)
            }
            tempImages.put(tempImage)
            tempImagePaths.put(webPath)

            // 如果仅拍照后保存图片，需要存到Album
            if (isSaveToAlbum) {
                // 复制到照片
                val saveSuccess = ImageSaver.saveToAlbum(context, finalTempPath)
                LogUtils.dTag(TAG, "save2AlbumResult: $saveSuccess")
            }
        }
        data.put("tempFiles", tempImages)
        data.put("tempFilePaths", tempImagePaths)
        // If every item was skipped, success is still reported, with two empty arrays.
        callback?.onSuccess(data)
    }

    /**
     * 文件转base64
     *
     * @param src 文件路径
     */
    private fun file2Base64(src: String): String {
        // Reads the whole file into memory in 1024-byte chunks, encodes it with Base64.DEFAULT,
        // which inserts line breaks, and prefixes a data URI whose MIME type comes from the file
        // extension. Example: /t/a.png gives "data:image/png;base64,..."; an unknown extension
        // gives "data:;base64,...".
        var mimeType = ""
        var data = ""
        var `is`: FileInputStream? = null
        try {
            `is` = FileInputStream(File(src))
            val bos = ByteArrayOutputStream()
            var n = 0
            val buffer = ByteArray(1024)
            while (`is`.read(buffer).also { n = it } != -1) {
                bos.write(buffer, 0, n)
            }
            data = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The stream is closed in finally whether or not reading succeeded; a close failure is
            // only printed.
            if (null != `is`) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        try {
            val postfix = FileUtils.getFileExtension(src)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(postfix) ?: ""
            return "data:$mimeType;base64,$data"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when building the prefix throws; then the bare Base64 text is returned.
        return data
    }

    /**
     * Other events are ignored. On ON_DESTROY the shared RxHttpManager is reset and the observer
     * removed; register places five instances on one activity, so the reset runs once per
     * observing instance.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                RxHttpManager.getInstance().reset()
                if (this.context is AppCompatActivity) {
                    this.context.lifecycle.removeObserver(this)
                }
            }

            else -> {}
        }
    }
}
