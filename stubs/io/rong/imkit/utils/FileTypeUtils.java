// Stand-in for RongCloud IMKit's io.rong.imkit.utils.FileTypeUtils (not served by any registry): file
// size text and the file-type icon of a file name.
package io.rong.imkit.utils;

import android.content.Context;

import java.util.Locale;

import io.rong.imkit.R;

public class FileTypeUtils {
    /** "512B", "1.50KB", "2.00MB", "1.00GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return String.format(Locale.ROOT, "%.2fKB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.ROOT, "%.2fMB", size / 1024f / 1024f);
        return String.format(Locale.ROOT, "%.2fGB", size / 1024f / 1024f / 1024f);
    }

    /** The icon drawable of the file's type, by its extension. */
    public static int fileTypeImageId(Context context, String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return R.drawable.rc_file_icon_picture;
            case "mp3": case "amr": case "aac": case "wav": case "m4a":
                return R.drawable.rc_file_icon_audio;
            case "mp4": case "avi": case "mov": case "3gp": case "mkv":
                return R.drawable.rc_file_icon_video;
            case "doc": case "docx": case "wps":
                return R.drawable.rc_file_icon_word;
            case "xls": case "xlsx":
                return R.drawable.rc_file_icon_excel;
            case "ppt": case "pptx":
                return R.drawable.rc_file_icon_ppt;
            case "pdf":
                return R.drawable.rc_file_icon_pdf;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return R.drawable.rc_file_icon_compressed;
            default:
                return R.drawable.rc_file_icon_file;
        }
    }
}
