// Stand-in for the app's patched RongCloud IMKit io.rong.imkit.utils.KitStorageUtils (not served by
// any registry): the newest pictures and videos on the device, from the MediaStore.
package io.rong.imkit.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KitStorageUtils {
    /** Up to count newest media files whose names end with one of suffixes (".jpg", ".mp4" ...). */
    public static List<MediaItem> getSpecificTypeFiles(Context context, int count, String[] suffixes) {
        List<MediaItem> result = new ArrayList<>();
        if (context == null) return result;
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        try (Cursor cursor = context.getContentResolver().query(uri, columns, selection, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && result.size() < count) {
                String path = cursor.getString(0);
                if (path == null || !hasSuffix(path, suffixes)) continue;
                MediaItem item = new MediaItem();
                item.setPath(path);
                String mime = cursor.getString(1);
                item.setMimeType(mime);
                item.setSize(cursor.getLong(2));
                item.setCreateTime(cursor.getLong(3) * 1000);
                item.setDuration(cursor.getLong(4));
                String lower = path.toLowerCase(Locale.ROOT);
                item.setMediaType(mime != null && mime.startsWith("video") ? MediaType.VIDEO
                        : lower.endsWith(".gif") ? MediaType.GIF : MediaType.IMAGE);
                result.add(item);
            }
        } catch (SecurityException e) {
            return result;
        }
        return result;
    }

    private static boolean hasSuffix(String path, String[] suffixes) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String s : suffixes) if (lower.endsWith(s.toLowerCase(Locale.ROOT))) return true;
        return false;
    }
}
