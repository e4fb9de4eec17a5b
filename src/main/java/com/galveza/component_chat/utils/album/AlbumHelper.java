/*
 * Scans the device media store for images, and optionally videos, turning each row whose file can
 * still be found into a MediaItem. One shared instance comes from getHelper, which also sets the
 * GIF and video flags; init must run next, because it keeps the content resolver and builds the
 * image MIME filter from the GIF flag. getImagesBucketList groups items by media-store bucket and
 * reuses that grouping until a refresh is requested, while nearlyImage returns a flat list of at
 * most 200 recent items. Both paths share the same existence check and item fields.
 */
package com.galveza.component_chat.utils.album;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;

import com.altano.base.utils.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AlbumHelper {
    /**
     * Created lazily by getHelper without any locking.
     */
    private static AlbumHelper instance;
    Context context;
    ContentResolver cr;
    /**
     * Set only at the very end of buildImagesBucketList; getImagesBucketList reads it to decide
     * whether bucketList can be reused.
     */
    boolean hasBuildImagesBucketList = false;

    HashMap<String, String> thumbnailList = new HashMap<String, String>();
    /**
     * Buckets keyed by BUCKET_ID, cleared and rebuilt on each rescan.
     */
    HashMap<String, MediaBucket> bucketList = new HashMap<String, MediaBucket>();

    /**
     * Both flags are overwritten on every getHelper call, so the most recent caller's choice
     * applies to the shared instance.
     */
    private boolean supportGif = false;
    private boolean supportVideo = false;

    /**
     * Image query filter built by init; selectionArgs must hold exactly one MIME type per
     * placeholder, in the same order.
     */
    private String selectionStr = "";
    private ArrayList<String> selectionArgs;

    private String[] columnsImg = new String[]{Media.MIME_TYPE, Media._ID, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA,
            Media.SIZE, Media.DATE_ADDED};

    /**
     * DURATION is only in the video projection; image rows never read it.
     */
    private String[] columnsVideo = new String[]{Video.VideoColumns._ID, Video.VideoColumns.BUCKET_ID,
            Video.VideoColumns.BUCKET_DISPLAY_NAME, Video.VideoColumns.DATA,
            Video.VideoColumns.SIZE, Video.VideoColumns.DATE_ADDED, Video.VideoColumns.DURATION};

    private AlbumHelper() {
    }

    public void setSupportGif(boolean supportGif) {
        this.supportGif = supportGif;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    /**
     * Always applies the given flags, even to an existing instance, so a later call with other
     * flags changes behaviour for every user of it.
     */
    public static AlbumHelper getHelper(boolean supportGif, boolean supportVideo) {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        instance.setSupportGif(supportGif);
        instance.setSupportVideo(supportVideo);
        return instance;
    }

    public void init(Context context) {
        // Only the first context's application context is kept, and it also supplies the
        // resolver. Later contexts are ignored.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            this.cr = this.context.getContentResolver();
        }

        // Rebuilt on each init call: three placeholders matching JPEG, PNG and WebP.
        selectionStr = Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?";
        selectionArgs = new ArrayList<>();
        selectionArgs.add("image/jpeg");
        selectionArgs.add("image/png");
        selectionArgs.add("image/webp");
        // With supportGif a fourth placeholder and image/gif are appended together; since the flag
        // is read here, changing it later has no effect on the filter until init runs again.
        if (supportGif) {
            selectionStr += " or " + Media.MIME_TYPE + "=?";
            selectionArgs.add("image/gif");
        }
    }

    /**
     * Fills bucketList from the media store using the resolver and filter set by init. Rows arrive
     * newest first from the DATE_ADDED DESC order, so a new bucket's firstPic is its newest
     * existing image, or its newest video when the folder holds only videos.
     */
    void buildImagesBucketList() {

        // 构造相册列表
        Cursor imageCursor = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImg, selectionStr, selectionArgs.toArray(new String[selectionArgs.size()]),
                Media.DATE_ADDED + " DESC");
        // A null cursor returns before the flag is set, so the next getImagesBucketList call scans
        // again.
        if (imageCursor == null) {
            return;
        }
        if (imageCursor.moveToFirst()) {
            do {
                // 获取图片的id
                String _id = imageCursor.getString(imageCursor.getColumnIndexOrThrow(Media._ID));
                String path = imageCursor.getString(imageCursor.getColumnIndex(Media.DATA));
                boolean exists = false;
                // Before Android 10 the file path alone decides; from Android 10 on, a row also
                // counts when the path check fails but its content URI opens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    exists = FileUtil.isFileExists(path);
                } else {
                    exists = FileUtil.isFileExists(path) || isContentUriExists(context, getImageUri(_id));
                }
                if (!exists) {
                    // Inside a do-while, continue jumps to moveToNext, so a missing file is
                    // skipped without being counted or added.
                    continue;
                }
                String mimeType = imageCursor.getString(imageCursor.getColumnIndex(Media.MIME_TYPE));

                // 获取该图片的父路径名
                String bucketDisplayName = imageCursor.getString(imageCursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                String bucketId = imageCursor.getString(imageCursor.getColumnIndex(Media.BUCKET_ID));

                long filesize = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(Media.SIZE));
                long crateTime = imageCursor.getLong(imageCursor.getColumnIndex(Media.DATE_ADDED));

                // 找到对应的对应的图片album，没有就新建一个

                MediaBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new MediaBucket();
                    bucketList.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<MediaItem>();
                    bucket.bucketName = bucketDisplayName;
                    bucket.firstPic = path;
                }
                // Incremented once per added item, images and videos alike, so count always equals
                // imageList.size().
                bucket.count++;

                MediaItem.MediaType mediaType = MediaItem.MediaType.IMAGE;
                // Any MIME type containing gif is tagged GIF; the filter only lets image/gif
                // through when supportGif was set at init.
                if (mimeType.contains("gif")) {
                    mediaType = MediaItem.MediaType.GIF;
                }
                MediaItem item = new MediaItem(mediaType);
                item.setImageId(_id);
                item.setImagePath(path);
                item.setMediaSize(filesize);
                item.setCreateTime(crateTime);

                bucket.imageList.add(item);

            } while (imageCursor.moveToNext());
        }
        imageCursor.close();

        // Videos join the same buckets by BUCKET_ID, so a folder holding both gets one bucket with
        // mixed items.
        if (supportVideo) {
            Cursor videoCursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, columnsVideo, Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?", new String[]{"video/mp4", "video/avi"}, Media.DATE_ADDED + " DESC");
            if (videoCursor == null) {
                // Returns before the sort and the flag below, so the list will be rebuilt on the
                // next call.
                return;
            }
            if (videoCursor.moveToFirst()) {
                do {
                    // 获取视频的id
                    String _id = videoCursor.getString(videoCursor.getColumnIndexOrThrow(Media._ID));
                    String path = videoCursor.getString(videoCursor.getColumnIndex(Media.DATA));
                    boolean exists = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        exists = FileUtil.isFileExists(path);
                    } else {
                        exists = FileUtil.isFileExists(path) || isContentUriExists(context, getVideoUri(_id));
                    }
                    if (!exists) {
                        continue;
                    }
                    // 获取视频的大小和时长
                    long filesize = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(Media.SIZE));
                    long duration = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(Media.DURATION));

                    // 获取该视频的创建时间
                    long crateTime = videoCursor.getLong(videoCursor.getColumnIndex(Media.DATE_ADDED));

                    // 获取该视频的父路径名
                    String bucketDisplayName = videoCursor.getString(videoCursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                    String bucketId = videoCursor.getString(videoCursor.getColumnIndex(Media.BUCKET_ID));

                    // 找到对应的album，没有就新建一个

                    MediaBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new MediaBucket();
                        bucketList.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<>();
                        bucket.bucketName = bucketDisplayName;
                        bucket.firstPic = path;
                    }
                    bucket.count++;

                    MediaItem item = new MediaItem(MediaItem.MediaType.VIDEO);
                    item.setImageId(_id);
                    item.setImagePath(path);
                    item.setMediaSize(filesize);
                    item.setMediaDuring(duration);
                    item.setCreateTime(crateTime);
                    bucket.imageList.add(item);
                } while (videoCursor.moveToNext());
            }
            videoCursor.close();
        }

        // Each bucket is sorted by MediaItem's own ordering, which replaces the query's
        // newest-first order; if one sort throws, the exception is printed and the remaining
        // buckets stay unsorted.
        try {
            for (MediaBucket bucket : bucketList.values()) {
                Collections.sort(bucket.imageList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        hasBuildImagesBucketList = true;
    }

    /**
     * 得到图片集
     */
    public List<MediaBucket> getImagesBucketList(boolean reflesh) {
        // Rescans when a refresh is requested or nothing has been built yet; otherwise the stored
        // buckets are reused. Either way the caller gets a new list, in HashMap order, holding the
        // same bucket objects.
        if (reflesh || (!reflesh && !hasBuildImagesBucketList)) {
            thumbnailList.clear();
            bucketList.clear();
            buildImagesBucketList();
        }
        List<MediaBucket> tmpList = new ArrayList<>();
        Iterator<Entry<String, MediaBucket>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, MediaBucket> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    /**
     * Collects up to 200 existing images newest first, plus up to 200 videos when supportVideo is
     * set, merges them and cuts the result back to 200; returns null if a cursor cannot be opened.
     */
    public List<MediaItem> nearlyImage() {
        List<MediaItem> imgities = new ArrayList<>();
        Cursor imageCursor = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImg, selectionStr, selectionArgs.toArray(new String[selectionArgs.size()]),
                Media.DATE_ADDED + " DESC");
        if (imageCursor == null) {
            return null;
        }

        while (imageCursor.moveToNext()) {
            // The cap counts only rows that passed the existence check, so skipped rows do not use
            // up any of the 200.
            if (imgities.size() >= 200) {
                break;
            }
            // 获取图片的id
            String _id = imageCursor.getString(imageCursor.getColumnIndexOrThrow(Media._ID));
            String path = imageCursor.getString(imageCursor.getColumnIndex(Media.DATA));
            boolean exists = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                exists = FileUtil.isFileExists(path);
            } else {
                exists = FileUtil.isFileExists(path) || isContentUriExists(context, getImageUri(_id));
            }
            if (!exists) {
                continue;
            }
            // 获取图片的类型和大小
            String mimeType = imageCursor.getString(imageCursor.getColumnIndex(Media.MIME_TYPE));
            long filesize = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(Media.SIZE));

            // 获取该图片的创建时间
            long crateTime = imageCursor.getLong(imageCursor.getColumnIndex(Media.DATE_ADDED));

            MediaItem.MediaType type = MediaItem.MediaType.IMAGE;
            if (mimeType.contains("gif")) {
                type = MediaItem.MediaType.GIF;
            }
            MediaItem item = new MediaItem(type);
            item.setImageId(_id);
            item.setImagePath(path);
            item.setMediaSize(filesize);
            item.setCreateTime(crateTime);
            imgities.add(item);
        }
        imageCursor.close();
        List<MediaItem> videoList = new ArrayList<>();

        // Uses the same existence check and item fields as the bucket scan, but keeps videos in
        // their own list until the merge.
        if (supportVideo) {
            Cursor videoCursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, columnsVideo, Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?", new String[]{"video/mp4", "video/avi"}, Media.DATE_ADDED + " DESC");
            if (videoCursor == null) {
                return null;
            }
            while (videoCursor.moveToNext()) {
                if (videoList.size() >= 200) {
                    break;
                }
                // 获取视频的id
                String _id = videoCursor.getString(videoCursor.getColumnIndexOrThrow(Media._ID));
                String path = videoCursor.getString(videoCursor.getColumnIndex(Media.DATA));
                boolean exists = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    exists = FileUtil.isFileExists(path);
                } else {
                    exists = FileUtil.isFileExists(path) || isContentUriExists(context, getVideoUri(_id));
                }
                if (!exists) {
                    continue;
                }
                // 获取视频的大小和时长
                long filesize = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(Media.SIZE));
                long duration = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(Media.DURATION));

                // 获取该视频的创建时间
                long crateTime = videoCursor.getLong(videoCursor.getColumnIndex(Media.DATE_ADDED));

                MediaItem item = new MediaItem(MediaItem.MediaType.VIDEO);
                item.setImageId(_id);
                item.setImagePath(path);
                item.setMediaSize(filesize);
                item.setMediaDuring(duration);
                item.setCreateTime(crateTime);
                videoList.add(item);
            }
            videoCursor.close();
        }


        // Only a merge is sorted; images alone keep the query's newest-first order. Example: 200
        // images and 150 videos give 350 items, sorted by MediaItem's ordering, then trimmed to
        // 200 below.
        try {
            if (videoList.size() != 0) {
                imgities.addAll(videoList);
                Collections.sort(imgities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // subList returns a view of the first 200 elements backed by the merged list rather than a
        // separate list.
        if (imgities.size() > 200) {
            imgities = imgities.subList(0, 200);
        }
        return imgities;
    }

    /**
     * Appends the row id to the images collection URI, giving the per-item content URI used by the
     * existence check.
     */
    public Uri getImageUri(String id) {
        return Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build();
    }

    /**
     * Same as getImageUri but under the video collection, for video rows.
     */
    public Uri getVideoUri(String id) {
        return Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build();
    }

    /**
     * Opens the URI read-only only to see whether the media store can serve it; a missing item
     * surfaces as FileNotFoundException and yields false, and the descriptor is closed in finally
     * whichever branch returns.
     */
    private boolean isContentUriExists(Context context, final Uri uri) {
        if (context == null) {
            return false;
        }
        ContentResolver cr = context.getContentResolver();
        AssetFileDescriptor afd = null;
        try {
            afd = cr.openAssetFileDescriptor(uri, "r");
            if (afd == null) {
                return false;
            } else {
                return true;
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (afd != null) {
                    afd.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return true;
    }
}
