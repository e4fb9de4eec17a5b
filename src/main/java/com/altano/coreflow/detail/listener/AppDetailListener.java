package com.altano.coreflow.detail.listener;

/**
 * Gives the MMKV store holding a form's cached detail (DetailInfo under "detail").
 */
public interface AppDetailListener {

    String getCacheId();

    /** Same store as getCacheId. */
    String getMmkvId();

    /** Same store as getCacheId. */
    String getStoreId();
}
