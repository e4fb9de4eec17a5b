package com.altano.base.utils;

public class StorageUtil {

    /**
     * The external storage root, without a trailing "/".
     */
    public static String getRootPath() {
        return FileUtil.getSD();
    }
}
