package com.altano.coreflow.cache;

import androidx.collection.ArrayMap;

import com.altano.coreflow.entity.SchemaModel;

/**
 * The field schemas of app views, keyed appId + "_" + view type (see FormDataUtil).
 */
public class ViewSchemaCache {

    private static final ViewSchemaCache INSTANCE = new ViewSchemaCache();

    private final ArrayMap<String, SchemaModel> cache = new ArrayMap<>();

    private ViewSchemaCache() {
    }

    public static ViewSchemaCache get() {
        return INSTANCE;
    }

    public void add(String key, SchemaModel model) {
        if (model != null) {
            cache.put(key, model);
        }
    }

    /** The schemas cached under key, or null. */
    public SchemaModel get(String key) {
        return cache.get(key);
    }
}
