/*
 * Exposes video picking, mixed image/video picking and saving a video to the system album as web
 * bridge plugins, backed by the PictureSelector library. register creates one VideoPlugin per
 * bridge name, and the constructor's action string picks which branch of execute runs. execute
 * parses the JSON params, clamps and derives picker options, then starts the camera or the
 * gallery; the picker later reports back through a listener. The listener answers the bridge
 * callback on cancel, or hands the picked items to chooseVideoResult or chooseMediaResult. Those
 * methods turn the items into JSON with bridge-usable file paths before calling onSuccess.
 */
package com.galveza.sdk.zendafen.plugin.media

import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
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
import app.hybrid.util.ImageSaver
import app.picture.engine.HeadersImageEngine
import app.picture.engine.PictureStyles
import app.theme.res.StringRes
import app.webbridge.BridgeDefaults
import app.common.util.base.Logger
import app.common.util.resource.ResourceStrings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance serves one action, fixed at construction, so the name passed to execute is not
 * consulted. context may be null, and it is passed as is to PictureSelector, MediaUtils and
 * ImageSaver.
 */
class VideoPlugin constructor(val context: Context? = null, val action: String) :
    IBridgePlugin {
    companion object {
        const val TAG = "VideoPlugin"
        const val CHOOSE_VIDEO_PLUGIN_NAME = "chooseVideo"
        const val CHOOSE_MEDIA_PLUGIN_NAME = "chooseMedia"
        const val SAVE_VIDEO_TO_PHOTO_ALBUM_PLUGIN_NAME = "saveVideoToPhotosAlbum"

        /**
         * All three registrations share the view's context. When view is null, the safe calls skip
         * registration entirely and nothing is registered.
         */
        @JvmStatic
        fun register(view: IBridgeWebView?) {
            val context = if (view != null) view.context else null
            view?.registerPlugin(CHOOSE_VIDEO_PLUGIN_NAME, VideoPlugin(context, CHOOSE_VIDEO_PLUGIN_NAME))
            view?.registerPlugin(CHOOSE_MEDIA_PLUGIN_NAME, VideoPlugin(context, CHOOSE_MEDIA_PLUGIN_NAME))
            view?.registerPlugin(
                SAVE_VIDEO_TO_PHOTO_ALBUM_PLUGIN_NAME,
                VideoPlugin(context, SAVE_VIDEO_TO_PHOTO_ALBUM_PLUGIN_NAME)
            )
        }
    }

    @Throws(JSONException::class)
    override fun execute(view: IBridgeWebView?, name: String?, params: String?, bridgeCallback: IBridgeCallback?): Boolean {
        // A malformed params string makes JSONObject throw JSONException out of execute, as
        // declared by @Throws. Only a null params string reaches the error branch below.
        val paramsJson = params?.let { JSONObject(it) }

        // 参数空检查
        if (paramsJson == null) {
            bridgeCallback?.onError(104, ResourceStrings.getString(StringRes.paramsError))
            return true
        }

        // The picker listeners below keep this reference and use it when the picker returns, after
        // execute has already returned true.
        val callback: IBridgeCallback? = bridgeCallback

        when (action) {
            CHOOSE_VIDEO_PLUGIN_NAME -> { //选择或拍摄视频
                //视频来源 相册（album）或者摄像头（camera）
                val jsonSourceType: Array<String> =
                    paramsJson.optJSONArray("sourceType")?.let { array -> Array(array.length()) { index -> array.optString(index) } }
                        ?: arrayOf<String>()
                //拍摄视频最长拍摄时间，单位秒。默认 60 秒，最长 180 秒;
                var maxDuration = paramsJson.optInt("maxDuration", 60)
                // Clamps the duration into 1..180: 300 becomes 180, 0 or -5 becomes 60, and 90 is
                // left unchanged.
                if (maxDuration > 180) {
                    maxDuration = 180
                }
                if (maxDuration <= 0) {
                    maxDuration = 60
                }
                //来源包含摄像头时，相册中显示拍摄入口
                val displayCamera = jsonSourceType.contains("camera")

                // The camera opens directly only when "camera" is the sole source. For example,
                // ["album","camera"] or an empty array goes to the gallery, and the camera entry
                // is shown only in the first case.
                if (jsonSourceType.size == 1 && jsonSourceType.contains("camera")) {
                    PictureSelector.create(context)
                        .openCamera(SelectMimeType.ofVideo())
                        .setCameraInterceptListener(CameraInterceptListener(maxDuration))
                        .setSandboxFileEngine(SandboxFileEngine())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onCancel() {
                                callback?.onError(
                                    105,
                                    "User cancels operation"
                                )
                            }

                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                chooseVideoResult(result, callback)
                            }
                        })
                    // Returning here keeps control out of the gallery setup and the fallback
                    // success below; the real result arrives later through the listener.
                    return true
                }

                // Single-selection gallery limited to the four video MIME types from
                // getSupportVideoMimeType. It also searches the user sandbox directory, newest
                // first by modification date, and with the duration filter on, videos longer than
                // maxDuration are filtered out.
                PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofVideo())
                    .setOfAllCameraType(SelectMimeType.ofVideo())
                    .setSelectorUIStyle(PictureStyles.buildStyle())
                    .setImageEngine(HeadersImageEngine())
                    .setCameraInterceptListener(CameraInterceptListener(maxDuration))
                    .setEditMediaInterceptListener(EditMediaInterceptListener())
                    .setSandboxFileEngine(SandboxFileEngine())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .setQuerySortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " DESC")
                    .setQuerySandboxDir(FileSystemManager.getInstance().userDirPath)
                    .setQueryOnlyMimeType(*getSupportVideoMimeType())
                    .setMaxSelectNum(1)
                    .setMinSelectNum(1)
                    .setFilterVideoMaxSecond(maxDuration)
                    .isOnlyObtainSandboxDir(false)
                    .isDisplayTimeAxis(false)
                    .isPageStrategy(true)
                    .isDisplayCamera(displayCamera)
                    .isPreviewVideo(true)
                    .isVideoPauseResumePlay(true)
                    .isFilterSizeDuration(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {
                            callback?.onError(
                                105,
                                "User cancels operation"
                            )
                        }

                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            chooseVideoResult(result, callback)
                        }
                    })
                return true
            }
            // Unlike chooseVideo, this branch allows several items, images as well as videos, and
            // original/compress options, and it can save camera captures to the album.
            CHOOSE_MEDIA_PLUGIN_NAME -> {
                //所选文件的类型：仅 image 或仅 video 时限定类型，否则图片和视频都可选
                val jsonMediaType: Array<String> =
                    paramsJson.optJSONArray("mediaType")?.let { array -> Array(array.length()) { index -> array.optString(index) } }
                        ?: arrayOf<String>()
                // Only a one-element array narrows the type: ["image"] picks images, ["video"]
                // picks videos, and ["image","video"] or an empty array allows both.
                val isImage = jsonMediaType.size == 1 && jsonMediaType.contains("image")
                val isVideo = jsonMediaType.size == 1 && jsonMediaType.contains("video")
                val mimeType = if (isImage)
                    SelectMimeType.ofImage()
                else if (isVideo)
                    SelectMimeType.ofVideo()
                else
                    SelectMimeType.ofAll()

                //视频来源 相册（album）或者摄像头（camera）
                val jsonSourceType: Array<String> =
                    paramsJson.optJSONArray("sourceType")?.let { array -> Array(array.length()) { index -> array.optString(index) } }
                        ?: arrayOf<String>()
                //来源包含摄像头时，相册中显示拍摄入口
                val displayCamera = jsonSourceType.contains("camera")
                // isCamera is true only for ["camera"]. It forces count to 1, takes the direct
                // camera path, and is the only case where isSaveToAlbum can become true.
                val isCamera = jsonSourceType.size == 1 && jsonSourceType.contains("camera")

                //最多可选数量
                var count: Int = paramsJson.optInt("count", 9)
                if(isCamera){
                    //单独摄像头时，选择的数量为1
                    count = 1
                }
                //sizeType 包含 original 时显示原图选项，仅 original 时跳过压缩
                val jsonSizeType: Array<String> =
                    paramsJson.optJSONArray("sizeType")?.let { array -> Array(array.length()) { index -> array.optString(index) } }
                        ?: arrayOf<String>()
                // For ["original","compressed"] the gallery shows the original toggle but still
                // compresses. For ["original"] alone, compression is skipped for originals as
                // well.
                val isOriginalControl = jsonSizeType.contains("original")
                val isOriginal = jsonSizeType.size == 1 && jsonSizeType.contains("original")

                //拍摄视频最长拍摄时间，单位秒。默认 60 秒，最长 180 秒;
                var maxDuration = paramsJson.optInt("maxDuration", 60)
                if (maxDuration > 180) {
                    maxDuration = 180
                }
                if (maxDuration <= 0) {
                    maxDuration = 60
                }
                //摄像头朝向，读取后未使用
                val cameraDevice = paramsJson.optString("cameraDevice", "back")
                //保存到相册，只有当摄像头才启动
                var isSaveToAlbum = false
                // Only the string "1" turns saving on. Any other value, or the default "0", leaves
                // it off.
                if(isCamera){
                    val saveToAlbum = paramsJson.optString("isSaveToAlbum", "0")
                    isSaveToAlbum = "1" == saveToAlbum
                }

                if(isCamera){
                    // The camera path shows no gallery, so the type limits, count and sort
                    // settings of the gallery path do not apply here.
                    PictureSelector.create(context)
                        .openCamera(mimeType)
                        .setCameraInterceptListener(CameraInterceptListener(maxDuration))
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(SandboxFileEngine())
                        .isOriginalControl(isOriginal)
                        .isOriginalSkipCompress(isOriginal)
                        .isCameraRotateImage(false)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onCancel() {
                                callback?.onError(
                                    105,
                                    "User cancels operation"
                                )
                            }

                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                // The save flag is captured here. It can be true only on this
                                // camera path, and the gallery listener below always passes false.
                                chooseMediaResult(result, callback, isSaveToAlbum)
                            }
                        })

                } else {
                    // Selection is single when count is 1 and multiple otherwise. maxDuration
                    // filters long videos, GIFs bypass cropping, and both the camera entry and the
                    // original toggle follow the flags derived above.
                    PictureSelector.create(context)
                        .openGallery(mimeType)
                        .setOfAllCameraType(mimeType)
                        .setSelectorUIStyle(PictureStyles.buildStyle())
                        .setImageEngine(HeadersImageEngine())
                        .setCameraInterceptListener(CameraInterceptListener(maxDuration))
                        .setCompressEngine(ImageFileCompressEngine())
                        .setEditMediaInterceptListener(EditMediaInterceptListener())
                        .setSandboxFileEngine(SandboxFileEngine())
                        .setSelectionMode(if(count == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
                        .setQuerySortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " DESC")
                        .setQuerySandboxDir(FileSystemManager.getInstance().userDirPath)
                        .setQueryOnlyMimeType(*getSupportMediaMimeType())
                        .setSkipCropMimeType(PictureMimeType.ofGIF())
                        .setMaxSelectNum(count)
                        .setMinSelectNum(1)
                        .setFilterVideoMaxSecond(maxDuration)
                        .isOnlyObtainSandboxDir(false)
                        .isDisplayTimeAxis(false)
                        .isPageStrategy(true)
                        .isOriginalControl(isOriginalControl)
                        .isDisplayCamera(displayCamera)
                        .isOriginalSkipCompress(isOriginal)
                        .isCameraRotateImage(false)
                        .isPreviewImage(true)
                        .isGif(true)
                        .isWebp(true)
                        .isPreviewVideo(true)
                        .isVideoPauseResumePlay(true)
                        .isFilterSizeDuration(true)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onCancel() {
                                callback?.onError(
                                    105,
                                    "User cancels operation"
                                )
                            }

                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                chooseMediaResult(result, callback, false)
                            }
                        })
                }
                return true
            }
            // filePath is a bridge path, so it is resolved to a real file path first. The callback
            // then reports whatever boolean ImageSaver returns.
            SAVE_VIDEO_TO_PHOTO_ALBUM_PLUGIN_NAME -> { //保存视频到系统相册
                val path = paramsJson.optString("filePath")
                val realPath = FileSystemManager.getInstance().toRealPath(path)
                if (ImageSaver.saveVideoToAlbum(context, realPath)) {
                    callback?.onSuccess(BridgeDefaults.emptyParams)
                } else {
                    callback?.onError(
                        102,
                        ResourceStrings.getString(StringRes.errorPrefix) + "500006"
                    )
                }
                return true
            }
        }

        // Reached only when action is none of the three names, for example an instance built
        // directly with another string; it reports success without doing anything.
        callback?.onSuccess(BridgeDefaults.emptyParams)
        return true
    }

    /**
     * Only the first item is reported, which matches the single-selection and camera setups of
     * chooseVideo. A null or empty result gives error 102.
     */
    private fun chooseVideoResult(result: ArrayList<LocalMedia>?, callback: IBridgeCallback?) {
        if (result != null && result.size > 0) {
            result[0].run {
                // Fills in a width or height that the picker left at 0 by reading the video file.
                // The values written back to the item are then the ones put into the JSON.
                if (width == 0 || height == 0) {
                    val size = MediaUtils.getVideoSize(context, this.path)
                    width = size.width
                    height = size.height
                }
            }
            val json = JSONObject()
            val path = result[0].path
            if (PictureMimeType.isContent(path)) {
                //content:// 路径时使用沙盒路径
                json.put("tempFilePath", FileSystemManager.getInstance().toVirtualPath(result[0].sandboxPath))
            } else {
                json.put(
                    "tempFilePath",
                    FileSystemManager.getInstance().copyToTempFile(result[0].path, result[0].fileName)
                )
            }
            // The duration is converted from milliseconds to whole seconds by integer division, so
            // 15500 becomes 15.
            json.put("duration", result[0].duration / 1000)
            json.put("width", result[0].width)
            json.put("height", result[0].height)
            json.put("size", result[0].size)
            callback?.onSuccess(json)
        } else {
            callback?.onError(
                102,
                ResourceStrings.getString(StringRes.errorPrefix) + "500007"
            )
        }
    }

    /**
     * Builds one tempFiles entry per picked item, filling in missing dimensions from the file
     * first. Images with no usable path are skipped, so tempFiles can hold fewer entries than
     * result, or none, and still be reported as success.
     */
    private fun chooseMediaResult(
        result: ArrayList<LocalMedia>?,
        callback: IBridgeCallback?,
        saveToAlbum: Boolean = false
    ) {
        if (result != null && result.size > 0) {
            val json = JSONObject()
            val tempFiles = JSONArray()
            for (i in result.indices) {
                val m = result[i]

                if (m.width == 0 || m.height == 0) {
                    // Image and video sizes are read by different MediaUtils calls. An item with
                    // any other MIME type keeps its zero size.
                    if (PictureMimeType.isHasImage(m.mimeType)) {
                        val size = MediaUtils.getImageSize(context, m.path)
                        m.width = size.width
                        m.height = size.height
                    } else if (PictureMimeType.isHasVideo(m.mimeType)) {
                        val size = MediaUtils.getVideoSize(context, m.path)
                        m.width = size.width
                        m.height = size.height
                    }
                }

                val fileJson = JSONObject()
                // Picks the image's output file in this order. A compressed item not marked
                // original uses compressPath; otherwise a cropped item uses cutPath; otherwise it
                // uses originalPath, falling back to sandboxPath when that is null.
                val finalTempPath = when {
                    m.isCompressed && !m.isOriginal -> m.compressPath
                    m.isCut -> m.cutPath
                    else -> m.originalPath ?: m.sandboxPath
                }
                val mimeType = m.mimeType
                val isImage = PictureMimeType.isHasImage(mimeType)
                // finalTempPath is used only for images. Videos take the content-versus-file route
                // below, as in chooseVideoResult.
                if (isImage) {
                    if (TextUtils.isEmpty(finalTempPath)) {
                        Logger.info(TAG, "finalTempPath is null")
                        continue
                    }
                    fileJson.put("tempFilePath", FileSystemManager.getInstance().copyToTempFile(finalTempPath, m.fileName))
                    if (saveToAlbum) {
                        // The album save result is only logged and does not change the bridge
                        // response.
                        Logger.info(TAG, "save2AlbumResult: " + ImageSaver.saveImageToAlbum(context, finalTempPath))
                    }
                } else if (PictureMimeType.isContent(m.path)) {
                    //content:// 路径时使用沙盒路径
                    fileJson.put("tempFilePath", FileSystemManager.getInstance().toVirtualPath(m.sandboxPath))
                } else {
                    fileJson.put(
                        "tempFilePath",
                        FileSystemManager.getInstance().copyToTempFile(m.path, m.fileName)
                    )
                }

                // Any item that is not an image is labelled "video".
                fileJson.put("type", if (isImage) "image" else "video")
                // Only videos get duration, width, height and size; image entries carry just
                // tempFilePath and type.
                if (PictureMimeType.isHasVideo(mimeType)) {
                    fileJson.put("duration", m.duration / 1000)
                    fileJson.put("width", m.width)
                    fileJson.put("height", m.height)
                    fileJson.put("size", m.size)
                    if (saveToAlbum) {
                        val videoPath = if (PictureMimeType.isContent(m.path)) m.sandboxPath else m.path
                        Logger.info(TAG, "save2AlbumResult: " + ImageSaver.saveVideoToAlbum(context, videoPath))
                    }
                }

                tempFiles.put(fileJson)
            }

            json.put("tempFiles", tempFiles)
            callback?.onSuccess(json)
        } else {
            callback?.onError(
                102,
                ResourceStrings.getString(StringRes.errorPrefix) + "500008"
            )
        }
    }

    /**
     * Passed to setQueryOnlyMimeType, so the chooseVideo gallery lists only these formats.
     */
    private fun getSupportVideoMimeType(): Array<String> {
        return arrayOf(
            PictureMimeType.of3GP(),
            PictureMimeType.ofMP4(),
            PictureMimeType.ofMPEG(),
            PictureMimeType.ofAVI()
        )
    }

    /**
     * The image formats plus the same four video types. GIF and WEBP are listed here, and the
     * gallery also enables them with isGif and isWebp.
     */
    private fun getSupportMediaMimeType(): Array<String> {
        return arrayOf(
            PictureMimeType.ofPNG(),
            PictureMimeType.ofJPEG(),
            PictureMimeType.ofBMP(),
            PictureMimeType.ofXmsBMP(),
            PictureMimeType.ofWapBMP(),
            PictureMimeType.ofGIF(),
            PictureMimeType.ofWEBP(),

            PictureMimeType.of3GP(),
            PictureMimeType.ofMP4(),
            PictureMimeType.ofMPEG(),
            PictureMimeType.ofAVI()
        )
    }
}
