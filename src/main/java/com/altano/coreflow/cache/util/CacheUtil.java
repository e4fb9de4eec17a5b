package com.altano.coreflow.cache.util;

/**
 * Builds the keys of the form caches: the config cache of an app (FormCache) and the data cache of
 * a form being edited (an MMKV store id), from the app type ("workflow", "information", "slave")
 * and the app or table id.
 */
public class CacheUtil {

    public static String buildFormCacheKey(String appType, String appId) {
        return "form_cache_" + appType + "_" + appId;
    }

    public static String buildFormDataKey(String appType, String appId) {
        return "form_data_" + appType + "_" + appId;
    }
}
