/*
 * Process-wide map from string keys to FormCacheBean objects, created once through double-checked
 * locking on a volatile field. add ignores null beans, get returns null for unknown keys, and
 * remove deletes one key.
 */
package com.altano.coreflow.cache;

import androidx.collection.ArrayMap;

import com.altano.coreflow.entity.FormCacheBean;

public class FormCache {

    /**
     * Starts with an ArrayMap capacity of 8.
     */
    private ArrayMap<String, FormCacheBean> cache = new ArrayMap<String, FormCacheBean>(8);

    private static volatile FormCache instance = null;

    private FormCache() {
    }

    public static FormCache get() {
        if (instance == null) {
            synchronized (FormCache.class) {
                if (instance == null) {
                    instance = new FormCache();
                }
            }
        }
        return instance;
    }


    /**
     * 添加缓存数据
     */
    public void add(String key, FormCacheBean formCacheBean) {
        if (formCacheBean != null) {
            cache.put(key, formCacheBean);
        }
    }

    public void remove(String key) {
        cache.remove(key);
    }

    public FormCacheBean get(String key) {
        FormCacheBean formCacheBean = cache.get(key);
        return formCacheBean;
    }
}
