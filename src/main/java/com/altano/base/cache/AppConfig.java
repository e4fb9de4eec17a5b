package com.altano.base.cache;

/**
 * Older entry point to the same values as Cache (user, ids, flags), kept for its callers.
 */
public class AppConfig {

    public static <T> T get(String key) {
        return Cache.get(key);
    }

    public static <T> T getValue(String key) {
        return Cache.get(key);
    }

    public static <T> T getCacheValue(String key) {
        return Cache.get(key);
    }

    public static void put(String key, Object value) {
        Cache.put(key, value);
    }
}
