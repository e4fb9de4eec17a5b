/*
 * Process-wide map from string keys to FormDataCacheModel objects, built lazily once through
 * double-checked locking. The volatile field lets other threads see the finished instance. add
 * skips null models, remove deletes one key, and get returns null when the key is absent.
 */
package com.altano.coreflow.cache;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.model.FormDataCacheModel;

public class FormDataCache {

    private ArrayMap<String, FormDataCacheModel> cache = new ArrayMap<String, FormDataCacheModel>(8);

    private static volatile FormDataCache instance = null;

    private FormDataCache() {
    }

    public static FormDataCache get() {
        if (instance == null) {
            synchronized (FormDataCache.class) {
                if (instance == null) {
                    instance = new FormDataCache();
                }
            }
        }
        return instance;
    }


    /**
     * 添加缓存数据
     */
    public void add(String key, FormDataCacheModel formDataCacheModel) {
        if (formDataCacheModel != null) {
            cache.put(key, formDataCacheModel);
        }
    }

    public void remove(String key) {
        cache.remove(key);
    }

    public FormDataCacheModel get(String key) {
        FormDataCacheModel cacheValue = cache.get(key);
        return cacheValue;
    }
}
