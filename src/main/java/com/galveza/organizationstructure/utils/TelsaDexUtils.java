/*
 * Empties CacheOrg first, then deletes the files named cache_department, cache_user and
 * cache_dpt_user through FileUtil.
 */
package com.galveza.organizationstructure.utils;

import com.altano.base.utils.FileUtil;
import com.galveza.export.org.cache.CacheOrg;

public class TelsaDexUtils {

    public static void clearTelsaDex() {
        CacheOrg.clear();
        FileUtil.deleteFile("cache_department");
        FileUtil.deleteFile("cache_user");
        FileUtil.deleteFile("cache_dpt_user");
    }
}
