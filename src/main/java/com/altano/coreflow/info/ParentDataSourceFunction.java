package com.altano.coreflow.info;

import com.altano.coreflow.cache.FlowCache;

import java.util.List;

import p.a.j0.o_2;

public class ParentDataSourceFunction implements o_2<Object, String> {

    public ParentDataSourceFunction(InfoChildDetailActivity.ParentDataLoader loader) {
    }

    @Override
    public String apply(Object o) {
        List childDataSourceList = (List) o;
        // An empty list leaves the cached parent data source untouched. The return value is always
        // an empty string.
        if (!childDataSourceList.isEmpty()) {
            FlowCache.getInstance().putParentDataSource(childDataSourceList);
        }
        return "";
    }
}
