package com.altano.appresource.util;

import android.content.Context;

import com.altano.appresource.R;

import java.util.Locale;

/**
 * File-type icons and readable file sizes.
 */
public class FileTypeUtils {

    private static final String[] PICTURE = {".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp", ".heic"};
    private static final String[] VIDEO = {".mp4", ".3gp", ".mov", ".avi", ".mkv", ".rmvb", ".flv", ".wmv"};
    private static final String[] AUDIO = {".mp3", ".amr", ".wav", ".aac", ".m4a", ".ogg", ".flac"};
    private static final String[] WORD = {".doc", ".docx", ".wps"};
    private static final String[] EXCEL = {".xls", ".xlsx", ".csv", ".et"};
    private static final String[] PPT = {".ppt", ".pptx", ".dps"};
    private static final String[] PDF = {".pdf"};
    private static final String[] APK = {".apk"};
    private static final String[] ZIP = {".zip", ".rar", ".7z", ".tar", ".gz"};
    private static final String[] TEXT = {".txt", ".log", ".md"};

    /** The icon drawable for the file name's extension; a generic file icon when unknown. */
    public static int fileTypeImageId(Context context, String fileName) {
        if (checkSuffix(fileName, PICTURE)) return R.drawable.qy_resource_file_icon_picture;
        if (checkSuffix(fileName, VIDEO)) return R.drawable.qy_resource_file_icon_video;
        if (checkSuffix(fileName, AUDIO)) return R.drawable.qy_resource_file_icon_audio;
        if (checkSuffix(fileName, WORD)) return R.drawable.qy_resource_file_icon_word;
        if (checkSuffix(fileName, EXCEL)) return R.drawable.qy_resource_file_icon_excel;
        if (checkSuffix(fileName, PPT)) return R.drawable.qy_resource_file_icon_ppt;
        if (checkSuffix(fileName, PDF)) return R.drawable.qy_resource_file_icon_pdf;
        if (checkSuffix(fileName, APK)) return R.drawable.qy_resource_file_icon_apk;
        if (checkSuffix(fileName, ZIP)) return R.drawable.qy_resource_file_icon_zip;
        if (checkSuffix(fileName, TEXT)) return R.drawable.qy_resource_file_icon_text;
        return R.drawable.qy_resource_file_icon_file;
    }

    /** Whether the name ends with one of the suffixes, ignoring case. */
    public static boolean checkSuffix(String fileName, String[] suffixes) {
        if (fileName == null || suffixes == null) {
            return false;
        }
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (suffix != null && name.endsWith(suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** E.g. 512 gives "512B", 1536 "1.50KB", 3 * 1024 * 1024 "3.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        double value = size / 1024d;
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }
}
