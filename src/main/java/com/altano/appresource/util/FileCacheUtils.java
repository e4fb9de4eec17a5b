package com.altano.appresource.util;

import android.text.TextUtils;

import com.altano.base.cache.Cache;

import java.io.File;

/**
 * Remembers that the file at a URL is already on the device (e.g. because the user sent it from
 * there), so it need not be downloaded again.
 */
public class FileCacheUtils {

    private static final String KEY_PREFIX = "FileCache_";

    /** Maps url to localPath when the local file exists. */
    public static void cacheFile(String localPath, String url) {
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(url)) {
            return;
        }
        String path = localPath.startsWith("file://") ? localPath.substring("file://".length()) : localPath;
        if (new File(path).isFile()) {
            Cache.put(KEY_PREFIX + url, path);
        }
    }
}
