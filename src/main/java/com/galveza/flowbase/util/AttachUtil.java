package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.utils.FileUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * Attachments of form fields. A stored attachment is "<file id>_<real name>" (optionally as a
 * path or URL); it is downloaded from the datacenter and kept in the download folder, and the
 * url → local file pairs are remembered so an attachment is downloaded once.
 */
public class AttachUtil {

    private static final String CACHE_ID = "flow_attach_cache";
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    private static final String[] MEDIA_TYPES = {"mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv", "m4v",
            "mp3", "wav", "aac", "amr", "m4a", "ogg", "flac"};

    /**
     * The file part of an attachment path or URL: after the last "/", before any query and any
     * "@#space" suffix, URL-decoded. The file id prefix is kept (see removeFileId).
     */
    public static String parseAttachmentRealName(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String name = value;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int space = name.lastIndexOf("@#");
        if (space >= 0) {
            name = name.substring(0, space);
        }
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            // keep the name as it is
        }
        return name;
    }

    /**
     * The real name without the "<file id>_" prefix; a name without "_" is returned as it is.
     */
    public static String removeFileId(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int index = name.indexOf('_');
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /**
     * The download URL of an attachment of a field of a record.
     */
    public static String buildAttachUrl(String entId, String tableId, String fieldId, String recordId, String fileName) {
        StringBuilder sb = new StringBuilder(RetrofitManager.getRetrofitBuilder().getBaseUrl());
        if (!TextUtils.isEmpty(entId)) {
            sb.append("space-").append(entId).append('/');
        }
        sb.append(BaseInfo.REQ_ATTACH_DOWN)
                .append(tableId).append('/')
                .append(fieldId).append('/')
                .append(recordId).append('/')
                .append(fileName);
        return sb.toString();
    }

    /**
     * Where an attachment with this name is kept locally.
     */
    public static String getLocalAttach(String fileName) {
        String dir = FileUtil.getDownloadDir();
        new File(dir).mkdirs();
        return dir + fileName;
    }

    /**
     * Remembers that url was downloaded to localPath (a file name resolves against the download
     * folder); name is the name it is shown under.
     */
    public static void addFileCache(String url, String localPath, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return;
        }
        String path = localPath.contains("/") ? localPath : getLocalAttach(localPath);
        cache().encode(url, path);
        if (!TextUtils.isEmpty(name)) {
            cache().encode(url + "#name", name);
        }
    }

    /**
     * The local file url was downloaded to, or null when it was not (or the file is gone).
     */
    public static String checkLocalFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = cache().decodeString(url, null);
        if (path != null && new File(path).exists()) {
            return path;
        }
        if (path != null) {
            cache().removeValueForKey(url);
            cache().removeValueForKey(url + "#name");
        }
        return null;
    }

    public static boolean isDownload(String url) {
        return checkLocalFile(url) != null;
    }

    public static boolean isSupportImg(String name) {
        return hasType(name, IMAGE_TYPES);
    }

    /**
     * Video and audio files, which are played instead of opened.
     */
    public static boolean isSupportMedia(String name) {
        return hasType(name, MEDIA_TYPES);
    }

    private static boolean hasType(String name, String[] types) {
        if (TextUtils.isEmpty(name) || !name.contains(".")) {
            return false;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private static MMKV cache() {
        return MMKV.mmkvWithID(CACHE_ID);
    }
}
