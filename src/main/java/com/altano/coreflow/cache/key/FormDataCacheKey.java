package com.altano.coreflow.cache.key;

/**
 * A page holding a form; gives the key of the cached data of the form being edited (FormDataCache).
 */
public interface FormDataCacheKey {

    String getFormDataCacheKey();
}
