/*
 * An RxJava mapping step that stores a non-empty list as FlowCache's parent data source and emits
 * an empty string; an empty list is not stored.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.cache.FlowCache;

import java.util.List;

import io.reactivex.functions.Function;

public class ParentDataSourceSaver implements Function {

    public ParentDataSourceSaver(Object parentDataSourceLoader) {
    }


    @Override
    public Object apply(Object o) {
        List result = (List) o;

        if (!result.isEmpty()) {
            FlowCache.getInstance().putParentDataSource(result);
        }
        return "";
    }
}
