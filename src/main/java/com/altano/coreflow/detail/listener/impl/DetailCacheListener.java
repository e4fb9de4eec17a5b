package com.altano.coreflow.detail.listener.impl;

import com.altano.coreflow.detail.listener.AppDetailListener;

/**
 * The cache store of a sub-table row's form (a new or edited row): the MMKV store named by the form's data key (CacheUtil.buildFormDataKey).
 */
public class DetailCacheListener implements AppDetailListener {

    private final String storeId;

    public DetailCacheListener(String storeId) {
        this.storeId = storeId;
    }

    @Override
    public String getCacheId() {
        return storeId;
    }

    @Override
    public String getMmkvId() {
        return storeId;
    }

    @Override
    public String getStoreId() {
        return storeId;
    }
}
