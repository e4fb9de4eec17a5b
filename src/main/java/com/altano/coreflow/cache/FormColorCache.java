/*
 * Process-wide map from string keys to ColorValue lists, created once through double-checked
 * locking on a volatile field. Null lists are not stored.
 */
package com.altano.coreflow.cache;

import androidx.collection.ArrayMap;

import com.galveza.flowbase.model.colorvalue.ColorValue;

import java.util.List;

public class FormColorCache {

    private ArrayMap<String, List<ColorValue>> cache = new ArrayMap<String, List<ColorValue>>(8);

    private static volatile FormColorCache instance = null;

    private FormColorCache() {
    }

    public static FormColorCache get() {
        if (instance == null) {
            synchronized (FormColorCache.class) {
                if (instance == null) {
                    instance = new FormColorCache();
                }
            }
        }
        return instance;
    }


    /**
     * 添加缓存数据
     */
    public void add(String key, List<ColorValue> colorValue) {
        if (colorValue != null) {
            cache.put(key, colorValue);
        }
    }

    /**
     * Unlike the other form caches, remove takes no key and empties the whole map.
     */
    public void remove() {
        cache.clear();
    }

    /**
     * Returns null for unknown keys.
     */
    public List<ColorValue> get(String key) {
        List<ColorValue> cacheValue = cache.get(key);
        return cacheValue;
    }
}
