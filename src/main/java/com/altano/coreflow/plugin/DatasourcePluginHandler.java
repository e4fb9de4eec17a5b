package com.altano.coreflow.plugin;

import com.altano.coreflow.api.DataSourceServiceImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * "datasource": opens the record a data-source value comes from. population is {Activity, entId,
 * the value with its "#@" source key}; the trace runs as DataSourceServiceImpl.datasourceTrace.
 */
public class DatasourcePluginHandler {

    public boolean handling(String action, Object population) {
        Object[] args = (Object[]) population;
        String entId = (String) args[1];
        String key = (String) args[2];
        new DataSourceServiceImpl().datasourceTrace(entId, key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(opened -> {
                }, error -> {
                });
        return true;
    }
}
