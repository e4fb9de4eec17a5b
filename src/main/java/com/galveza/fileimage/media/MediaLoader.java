/*
 * Queries the external MediaStore for images, and for videos too when includeVideo is set, sorted
 * newest first. It builds an all-media group followed by one group per storage bucket.
 * loadMediaGroups turns cursor rows into MediaItem objects and groups them by bucket id. It then
 * runs every list through filterMediaItems, using a filter chosen by includeVideo and includeGif.
 * filterMediaItems splits a list into index ranges, filters each range on the executor built by
 * createExecutor, and blocks until the pages are joined back in their original order.
 */
package com.galveza.fileimage.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.export.fileimage.bean.MediaGroup;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.MediaType;
import com.galveza.fileimage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * 本地媒体文件加载
 */
public class MediaLoader {
    public static MediaLoader instance;
    /**
     * Not assigned by the constructor; it must be set before loadMediaGroups runs, since the query
     * dereferences it.
     */
    public ContentResolver resolver;
    /**
     * Runs the per-page filtering work submitted by filterRange; created once in the constructor.
     */
    public Executor executor;
    /**
     * When false, both filters reject any item whose path ends in "gif" or whose MIME type
     * contains "gif".
     */
    public boolean includeGif = false;
    /**
     * Decides whether the query also asks for video rows and the duration column, and whether
     * isPlayableItem or acceptsImage is used as the filter.
     */
    public boolean includeVideo = false;
    public Context context;

    public MediaLoader() {
        createExecutor();
    }

    /**
     * Returns true to keep an item; filterRange treats a null filter as accepting every item.
     */
    public interface MediaFilter {
        boolean accept(MediaItem source);
    }

    /**
     *  加载所有的媒体信息
     * @return 媒体组
     */
    public final List<MediaGroup> loadMediaGroups() {
        List<MediaGroup> groupList = new ArrayList<>();

        List<String> columns = new ArrayList<>(8);
        columns.add(MediaStore.Files.FileColumns.DATA);
        columns.add(MediaStore.Files.FileColumns.DATE_MODIFIED);
        columns.add(MediaStore.Files.FileColumns.MIME_TYPE);
        columns.add(MediaStore.Files.FileColumns.SIZE);
        columns.add("bucket_display_name");
        columns.add("bucket_id");
        // The duration column is only projected here, so it can only be read later when
        // includeVideo is true.
        if (includeVideo) {
            // 查询视频时长
            columns.add(MediaStore.Video.VideoColumns.DURATION);
        }
        String[] projection = columns.toArray(new String[0]);
        // 在外部存储查询数据
        Uri queryUri = MediaStore.Files.getContentUri("external");
        String[] args;
        String clause;
        // With video, the clause matches either media type through two bound arguments; otherwise
        // it matches only images.
        if (includeVideo) {
            clause = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            clause = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        }
        // Rows come newest first. The first filtered item of a bucket becomes its cover, and the
        // first filtered item of all becomes the cover of the all-media group.
        Cursor cursor = resolver.query(queryUri, projection, clause, args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        // 全部图片、视频
        List<MediaItem> totalMediaItems = null;
        //目前有图片、视频的媒体组id，方便从HashMap里取得MediaGroup对象
        List<String> bucketIdList = null;
        // 按bucketId分组
        Map<String, MediaGroup> groupMap = null;
        // cursor may be null, in which case the three collections stay null and the method returns
        // an empty list.
        try {
            if (cursor != null) {
                // Sized to the row count as an upper bound, because skipped rows are never added.
                totalMediaItems = new ArrayList<>(cursor.getCount());
                bucketIdList = new ArrayList<>(8);
                groupMap = new HashMap<>();
                // 解析游标
                while (cursor.moveToNext()) {

                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    long createTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                    long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));


                    // Zero-byte rows and rows without a MIME type never reach any group.
                    if (fileSize == 0 || mimeType == null) {
                        continue;
                    }
                    MediaItem media = new MediaItem();
                    media.setPath(path);

                    // set item properties
                    media.setCreateTime(createTime);
                    media.setMimeType(mimeType);
                    media.setSize(fileSize);
                    media.setBucketName(bucketName);
                    media.setBucketId(bucketId);

                    MediaGroup group;
                    List<MediaItem> mediaItemList;
                    // Rows with a null MIME type were skipped above, so mimeType is not null here.
                    boolean isVideo = mimeType.contains("video");
                    // get video duration
                    if (includeVideo && isVideo) {
                        // Guarded by includeVideo because getColumnIndexOrThrow would throw when
                        // the duration column was not projected.
                        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                        media.setDuration(duration);
                    }

                    // determine media type
                    if (isVideo) {
                        media.setMediaType(MediaType.VIDEO);
                    } else if (mimeType.contains("gif")) {
                        media.setMediaType(MediaType.GIF);
                    } else {
                        media.setMediaType(MediaType.IMAGE);
                    }
                    // add to totalMediaItems
                    totalMediaItems.add(media);

                    // Keeps bucket ids in first-seen order, which follows the newest-first sort,
                    // so buckets are listed by their newest item.
                    if (!bucketIdList.contains(bucketId)) {
                        bucketIdList.add(bucketId);
                    }

                    group = groupMap.get(bucketId);
                    if (group == null) {
                        mediaItemList = new ArrayList<>(16);
                        group = new MediaGroup();
                        group.setBucketId(bucketId);
                        group.setBucketName(bucketName);
                        group.setMediaItemList(mediaItemList);
                        // Provisional cover from the first unfiltered row; it is replaced after
                        // filtering below.
                        group.setCover(path);
                        groupMap.put(bucketId, group);

                    } else {
                        mediaItemList = group.getMediaItemList();
                    }
                    mediaItemList.add(media);
                }
            }
        } catch (Exception ex) {
            // A failure part-way through is only logged, so the rows read before it are still
            // grouped and returned.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (bucketIdList != null && !bucketIdList.isEmpty()) {
            if (totalMediaItems != null && !totalMediaItems.isEmpty()) {
                // 按类型过滤媒体
                MediaFilter filter;
                if (includeVideo)
                    filter = this::isPlayableItem;
                else
                    filter = this::acceptsImage;
                // The per-bucket groups added below are filtered the same way; a bucket left
                // empty, such as one of GIFs only when includeGif is false, is not listed.
                List<MediaItem> filteredMediaItems = filterMediaItems(totalMediaItems, filter);
                int itemSize = filteredMediaItems.size();

                // 手动创建一个组,用来存储所有的图片
                MediaGroup group = new MediaGroup();
                // The all-media group uses the fixed id "0" and is always first in the result,
                // even when filtering leaves it empty.
                group.setBucketId("0");
                group.setBucketName(AppResourceUtils.getResourceString(R.string.qy_file_image_file_album_help_all_media));
                group.setMediaItemList(filteredMediaItems);
                // An empty filtered list gives an empty cover path instead of failing on get(0).
                group.setCover(itemSize > 0 ? filteredMediaItems.get(0).getPath() : "");
                groupList.add(group);
                // 其他组
                for (String key : bucketIdList) {
                    MediaGroup bucket = groupMap.get(key);
                    // Each bucket's list is replaced by its filtered copy, and its cover becomes
                    // the newest remaining item.
                    bucket.setMediaItemList(filterMediaItems(bucket.getMediaItemList(), filter));
                    if (!bucket.getMediaItemList().isEmpty()) {
                        bucket.setCover(bucket.getMediaItemList().get(0).getPath());
                        groupList.add(bucket);
                    }
                }
            }
        }
        return groupList;
    }

    /**
     * Used when videos are included: a GIF is rejected unless includeGif is set, a non-video is
     * kept, and a video is kept only with a positive duration.
     */
    private boolean isPlayableItem(MediaItem item) {
        if (!includeGif && (item.getPath().endsWith("gif") || item.getMimeType().contains("gif")))
            return false;

        return !item.getMimeType().contains("video") || (item.getDuration() > 0);
    }

    /**
     * Used for images only: a GIF is rejected unless includeGif is set, and anything whose MIME
     * type contains "video" is rejected.
     */
    private boolean acceptsImage(MediaItem item) {
        if (!includeGif && (item.getPath().endsWith("gif") || item.getMimeType().contains("gif")))
            return false;
        return !item.getMimeType().contains("video");
    }

    /**
     * params is {page index, start index, end index exclusive}; the emitted pair keeps the page
     * index so results that finish out of order can be sorted back.
     */
    private ObservableSource<Object[]> filterRange(List<MediaItem> list, MediaFilter filter, Integer[] params) {
        return Observable.just(params).subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .map(range -> {
                    List<MediaItem> items = new ArrayList<>();
                    for (int i = range[1]; i < range[2]; i++) {
                        MediaItem item = list.get(i);
                        // Items with a size below one byte are dropped here whatever the filter
                        // says.
                        if (item.getSize() >= 1) {
                            if (filter == null) {
                                items.add(item);
                            } else {
                                if (filter.accept(item))
                                    items.add(item);
                            }
                        }
                    }
                    return new Object[]{range[0], items};
                });
    }

    /**
     * Blocks the calling thread until every page is filtered; on any exception it logs it and
     * returns an empty list.
     */
    public final List<MediaItem> filterMediaItems(List<MediaItem> sourceList, MediaFilter filter) {
        List<MediaItem> filteredItems;
        try {
            int sourceSize = sourceList.size();
            // 根据总数确定每页大小
            int pageSize = 400;
            // Page size grows with the list. For example, 150 items give a page size of 30 and 5
            // pages, while 9000 items keep 400 and give 23 pages.
            if (sourceSize <= 200) {
                pageSize = 30;
            } else if (sourceSize <= 500) {
                pageSize = 40;
            } else if (sourceSize <= 1000) {
                pageSize = 80;
            } else if (sourceSize <= 2000) {
                pageSize = 100;
            } else if (sourceSize <= 4000) {
                pageSize = 150;
            } else if (sourceSize <= 8000) {
                pageSize = 250;
            } else if (sourceSize <= 10000) {
            } else {
                // Above 10000 items, each started 5000 adds 100. For example, 25000 gives page 4
                // and a page size of 800, which makes 32 pages.
                int page = (sourceSize - 10000) / 5000 + 1;
                pageSize += page * 100;
            }

            // 总页数
            int pageCount;
            // Rounds up so a partial last page is still covered; an empty source gives zero pages
            // and an empty result.
            if (sourceSize % pageSize == 0) {
                pageCount = sourceSize / pageSize;
            } else {
                pageCount = sourceSize / pageSize + 1;
            }

            // 每页: {页号, 起始下标, 结束下标(不含)}
            List<Integer[]> pageList = new ArrayList<>(pageCount);
            for (int i = 0; i < pageCount; i++) {
                // The end index is clamped to sourceSize, so the last page may be shorter than
                // pageSize.
                pageList.add(new Integer[]{i, pageSize * i, Math.min(pageSize * (i + 1), sourceSize)});
            }

            // flatMap runs pages concurrently on the executor, so their results can arrive in any
            // order.
            filteredItems = Observable.fromIterable(pageList).flatMap(pageParams -> filterRange(sourceList, filter, pageParams))
                    .toSortedList((o1, o2) -> {
                        int i = (int) o1[0];
                        int j = (int) o2[0];
                        return i - j;
                    }).map(results -> {
                        List<MediaItem> list = new ArrayList<>(sourceSize);
                        for (int i = 0, size = results.size(); i < size; ++i) {
                            list.addAll((List<MediaItem>) results.get(i)[1]);
                        }
                        return list;
                    }).toFuture().get();
        } catch (Exception e) {
            e.printStackTrace();
            filteredItems = new ArrayList<>();
        }
        return filteredItems;
    }

    /**
     * Walks forward from position and collects up to pageSize items whose path is a non-empty
     * regular file, while also gathering the skipped items. For example, with pageSize 2 and items
     * [ok, missing, ok, ok] from 0, it returns [0, 2] and [1]. The result is {existing list,
     * invalid list}.
     */
    public static Object[] collectExistingFiles(List<MediaItem> files, int position, int pageSize) {
        List<MediaItem> curPageFiles = new ArrayList<>();
        List<MediaItem> invalidFiles = new ArrayList<>();
        // An out-of-range start or a non-positive page size returns two empty lists.
        if (position < 0 || position >= files.size() || pageSize <= 0) {
            return new Object[]{curPageFiles, invalidFiles};
        }

        int length = files.size(), count = 0;
        while (position < length) {
            MediaItem item = files.get(position);
            File file = new File(item.getPath());
            if (file.isFile() && file.length() > 0) {
                curPageFiles.add(item);
                count++;
            } else {
                invalidFiles.add(item);
            }

            // The loop stops as soon as pageSize existing files are found, so later missing files
            // are not reported.
            if (count == pageSize) {
                break;
            }
            position++;
        }
        return new Object[]{curPageFiles, invalidFiles};
    }

    public final void createExecutor() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Uses a fixed pool of one thread per core with a queue of 64 tasks; when the queue is
        // full, the oldest queued task is discarded to admit a new one.
        this.executor = new ThreadPoolExecutor(cores, cores, 5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(64), new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
