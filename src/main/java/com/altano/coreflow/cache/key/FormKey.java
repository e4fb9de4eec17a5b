package com.altano.coreflow.cache.key;

/**
 * A page holding a form; gives the key of the record's entries in per-record caches such as UnwriteFieldCache.
 */
public interface FormKey {

    String getFormKey();
}
