/*
 * Stores a list of child datasources in the shared flow cache as parent datasources and emits an
 * empty string.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.cache.FlowCache;

import java.util.List;

import io.reactivex.functions.Function;

public class ParentDataSourceFunction implements Function<Object, String> {

    public ParentDataSourceFunction(Object loader) {
    }

    @Override
    public String apply(Object o) {
        List childDataSourceList = (List) o;
        // An empty list leaves the cache untouched.
        if (!childDataSourceList.isEmpty()) {
            FlowCache.getInstance().putParentDataSource(childDataSourceList);
        }
        return "";
    }
}
