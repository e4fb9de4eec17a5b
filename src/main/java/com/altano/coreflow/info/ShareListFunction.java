/*
 * Rx step that receives a form-index string, has the share activity apply it to the captured share
 * list, and emits that same list object.
 */
package com.altano.coreflow.info;

import java.util.List;

import io.reactivex.functions.Function;

public final class ShareListFunction implements Function<Object, Object> {
    public final InfoShareActivity activity;

    public final List shareList;

    public ShareListFunction(InfoShareActivity activity, List shareList) {
        this.activity = activity;
        this.shareList = shareList;
    }

    @Override
    public final Object apply(Object o) {
        String index = (String) o;
        activity.setFormIndexAndReturn(shareList, index);
        return shareList;
    }
}
