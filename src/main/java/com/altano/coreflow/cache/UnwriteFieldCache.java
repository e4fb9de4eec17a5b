/*
 * Process-wide string-to-string map held by a lazily created singleton that uses double-checked
 * locking.
 */
package com.altano.coreflow.cache;

import java.util.HashMap;
import java.util.Map;

public class UnwriteFieldCache {
    /**
     * A plain HashMap with no synchronization of its own.
     */
    private Map<String, String> cache = new HashMap<>();
    private static volatile UnwriteFieldCache instance;

    private UnwriteFieldCache() {

    }

    public static UnwriteFieldCache get() {
        if (instance == null) {
            synchronized (UnwriteFieldCache.class) {
                if (instance == null) {
                    instance = new UnwriteFieldCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null values are stored as given, so get cannot tell them apart from missing keys.
     */
    public void add(String key, String value) {
        cache.put(key, value);
    }

    /**
     * A missing key is simply ignored.
     */
    public void remove(String key) {
        if (cache.containsKey(key)) {
            cache.remove(key);
        }
    }

    public String get(String key) {
        return cache.get(key);
    }
}
