package com.galveza.flowbase.api;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Observable;

/**
 * Datasource services offered by the coreflow module ("/coreflow/api/dataSourceService").
 */
public interface IDataSourceService extends IProvider {

    /**
     * Opens the record a datasource value points to; emits false when it cannot be opened.
     */
    Observable<Boolean> datasourceTrace(String entId, String key);
}
