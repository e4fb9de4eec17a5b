package com.altano.coreflow.cache.key;

/**
 * A page holding a form; gives the key of the cache of the form's config (schemas, blocks, sub-tables).
 */
public interface FormCacheKey {

    String getFormCacheKey();
}
