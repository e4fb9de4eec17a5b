/*
 * Watches the MediaStore image collections and reports new images that look like screenshots to a
 * single listener. startListening records a start time and registers a content observer on both
 * the internal and the external image URI. Each change, while enabled, queries the newest image
 * row and reads its path, date taken, width and height, then passes them to dispatchScreenshot. An
 * image counts as a screenshot when it is recent, no wider than the longer screen side, and has a
 * keyword in its path, and repeated paths are suppressed. stopListening unregisters both observers
 * and clears the listener, so setListener is needed again before the next session.
 */
package com.galveza.sdk.zendafen.capturescreen

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.WindowManager

import java.util.Locale

import app.common.util.base.Logger

import app.lazy.LazyHolder

/**
 * Monitors screenshot events.
 */
class ScreenShotManager(context: Context?) {
    /**
     * Assigned in init only after the null check.
     */
    private val context: Context
    /**
     * Milliseconds at which startListening ran; images taken earlier are rejected, and it is reset
     * to 0 by stopListening.
     */
    private var startTime: Long = 0
    private var internalObserver: MediaObserver? = null
    private var externalObserver: MediaObserver? = null
    /**
     * Paths already passed to the listener, kept to about 20 entries by recordPath.
     */
    private val recentPaths = ArrayList<String>()
    private var listener: ScreenShotListener? = null
    /**
     * Main-looper handler, so observer callbacks, and the media query they trigger, run on the
     * main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set once in init; while null, isScreenshot skips the width check.
     */
    private var screenSize: Point? = null

    /**
     * Gets the real screen resolution.
     */
    private val realScreenSize: Point?
        get() {
            var size: Point? = null
            try {
                size = Point()
                val windowManager = context
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // getRealSize reports the full display size, including areas taken by system bars.
                windowManager.defaultDisplay.getRealSize(size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return size
        }

    fun setListener(listener: ScreenShotListener) {
        this.listener = listener
    }

    fun hasListener(): Boolean {
        return listener != null
    }

    /**
     * Checked in every observer callback; false pauses querying without unregistering. Java
     * callers see the getter as isEnabled.
     */
    @get:JvmName("isEnabled") var enabled = true // Defaults to enabled

    /**
     * Initiate monitoring
     */
    fun startListening() {
        // checkMainThread only logs when called off the main thread; it does not stop the call.
        checkMainThread()
        enabled = true
        startTime = System.currentTimeMillis()
        //to register monitoring
        internalObserver = MediaObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            handler
        )
        externalObserver = MediaObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            handler
        )
        // notifyForDescendants is true from Android Q on, so changes to individual item URIs under
        // the collection also reach the observer.
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
            internalObserver!!
        )
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
            externalObserver!!
        )
    }

    /**
     * stop listening
     */
    fun stopListening() {
        checkMainThread()
        // Each unregister is wrapped separately, so a failure on one observer still lets the other
        // be removed and both fields be cleared.
        if (internalObserver != null) {
            try {
                context.contentResolver.unregisterContentObserver(internalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            internalObserver = null
        }
        if (externalObserver != null) {
            try {
                context.contentResolver.unregisterContentObserver(externalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            externalObserver = null
        }
        startTime = 0
        // The listener is dropped, so it must be set again after the next startListening.
        listener = null
    }

    private fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val stacks = Thread.currentThread().stackTrace
            var method: String? = null
            // The size check avoids an index error on a short trace; the chosen frame names a
            // method near the caller in the log.
            if (stacks.size >= 4) {
                method = stacks[3].toString()
            }
            log("Call the method must be in main thread: $method")
        }
    }

    /**
     * Record paths that have been processed and limit the capacity.
     *
     * @return true if the path has already been processed
     */
    private fun recordPath(imagePath: String): Boolean {
        // Returns true for a repeat, so the caller skips it.
        return if (recentPaths.contains(imagePath)) {
            log("ScreenShot: imgPath has done; imagePath = $imagePath")
            true
        } else {
            // At 20 entries the five oldest are removed, so the list drops to 15 and holds 16
            // after the add.
            if (recentPaths.size >= 20) {
                for (i in 0..4) {
                    recentPaths.removeAt(0)
                }
            }
            recentPaths.add(imagePath)
            false
        }
    }

    /**
     * Determine if a screen capture is based on certain criteria.
     */
    private fun isScreenshot(
        imagePath: String?,
        dateAdded: Long,
        width: Int,
        height: Int
    ): Boolean {
        // The image time must be no earlier than startTime and at most 10,000 ms before now. For
        // example, with startTime 1,000,000 and now 1,015,000, an image taken at 1,003,000 is
        // 12,000 ms old and is rejected.
        return if (dateAdded < startTime
            || System.currentTimeMillis() - dateAdded > 10 * 1000 // Interval of 10 seconds
        ) {
            false
        } else if (screenSize != null && width > maxOf(screenSize!!.x, screenSize!!.y)) {
            false
        } else if (imagePath == null || imagePath.isEmpty()) {
            false
        } else {
            // The path is lowercased before substring matching, so for example
            // .../Screenshots/Screenshot_1.png matches "screenshot".
            val lowerPath = imagePath.lowercase(Locale.getDefault())
            ScreenShotConstants.getKeywords().any { lowerPath.contains(it) }
        }
    }

    /**
     * Screen Capture Listener
     */
    interface ScreenShotListener {
        /**
         * Called on the main thread with the path of an image not reported recently.
         */
        fun onScreenShot(imagePath: String?)
    }

    /**
     * Decode the image to get the size of the image.
     */
    private fun decodeImageSize(imagePath: String): Point {
        val options = BitmapFactory.Options()
        // Bounds-only decoding reads the image header for its size without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        return Point(options.outWidth, options.outHeight)
    }

    /**
     * Media Observer
     */
    inner class MediaObserver(private val contentUri: Uri, handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // While disabled, changes are ignored but the observer stays registered.
            if (enabled) queryLatestMedia(contentUri)
        }
    }

    /**
     * Query the chronologically latest media
     */
    fun queryLatestMedia(contentUri: Uri) {
        var cursor: Cursor? = null
        try {
            cursor =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O on, the query args select rows with size above 0, sorted by
                    // date added, newest first, limited to one row.
                    val queryArgs = Bundle().apply {
                        putString(
                            ContentResolver.QUERY_ARG_SQL_SELECTION,
                            MediaStore.Images.ImageColumns.SIZE + " > ?"
                        )
                        putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf("0"))
                        putStringArray(
                            ContentResolver.QUERY_ARG_SORT_COLUMNS,
                            arrayOf(MediaStore.Images.ImageColumns.DATE_ADDED)
                        )
                        putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                        putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
                        putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                    }
                    context.contentResolver.query(
                        contentUri,
                        ScreenShotConstants.projectionColumns,
                        queryArgs,
                        null
                    )
                } else {
                    // Before O, the row limit is appended to the sort-order string.
                    @Suppress("DEPRECATION")
                    context.contentResolver.query(
                        contentUri,
                        ScreenShotConstants.projectionColumns,
                        null,
                        null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
                    )
                }
            if (cursor == null) {
                log("Deviant logic.")
                return
            }
            // An empty result ends the query without dispatching anything.
            if (!cursor.moveToFirst()) {
                log("Cursor no data.")
                return
            }
            // If the DATA or DATE_TAKEN column is absent, its index is -1 and the read throws,
            // which the catch block logs.
            val dataIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val dateTakenIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
            val widthIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)
            val heightIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)
            val data = cursor.getString(dataIdx)
            val dateTaken = cursor.getLong(dateTakenIdx)
            var width = -1
            var height = -1
            // When either size column is missing, the size is read from the file header instead.
            if (widthIdx >= 0 && heightIdx >= 0) {
                width = cursor.getInt(widthIdx)
                height = cursor.getInt(heightIdx)
            } else {
                val size = decodeImageSize(data)
                width = size.x
                height = size.y
            }
            // The date taken is what isScreenshot checks against the time window.
            dispatchScreenshot(data, dateTaken, width, height)
        } catch (e: Exception) {
            log("Exception: " + e.message)
            e.printStackTrace()
        } finally {
            // Closing in finally covers the early returns and the exception path as well.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * Dispatch the screen capture event.
     */
    private fun dispatchScreenshot(
        imagePath: String,
        dateTaken: Long,
        width: Int,
        height: Int
    ) {
        if (isScreenshot(imagePath, dateTaken, width, height)) {
            log(
                "ScreenShot: path = " + imagePath
                        + "; size = " + width + " * " + height
                        + "; date = " + dateTaken
            )
            // Because of the && order, recordPath runs and stores the path only when a listener is
            // set.
            if (listener != null
                && !recordPath(imagePath)
            ) {
                listener!!.onScreenShot(imagePath)
            }
        } else {
            log(
                "Media content changed, but not screenshot: path = " + imagePath
                        + "; size = " + width + " * " + height
                        + "; date = " + dateTaken
            )
        }
    }

    /**
     * The companion builds instances through LazyHolder from the constructor that takes a Context.
     */
    companion object : LazyHolder<ScreenShotManager, Context>(::ScreenShotManager) {
        private const val TAG = "ScreenShotManager"
    }

    /**
     * screenshot-related constants
     */
    private object ScreenShotConstants {
        /**
         * Indices are looked up by column name, so the order here is not relied on.
         */
        val projectionColumns: Array<String> = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
        )
        /**
         * These entries are matched as substrings of the lowercased image path.
         */
        private val screenshotKeywords: Array<String> = arrayOf(
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap",
            "Screenshot",
            "截图",  //Screenshot
            "截屏"  //Screen capture
        )

        fun getKeywords() = screenshotKeywords
    }

    private fun log(msg: String) {
        Logger.i(TAG, msg)
    }

    /**
     * Property initializers, including the handler, have run before this block, which rejects a
     * null context with IllegalArgumentException and reads the screen size once.
     */
    init {
        log("init")
        checkMainThread()
        if (context == null) {
            throw IllegalArgumentException("The context must not be null.")
        }
        this.context = context
        if (screenSize == null) {
            val screenRealSize = realScreenSize
            if (screenRealSize != null) {
                screenSize = screenRealSize
                log("Screen Real Size: " + screenSize!!.x + " * " + screenSize!!.y)
            } else {
                log("Get screen real size failed.")
            }
        }
    }

}
