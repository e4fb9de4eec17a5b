/*
 * RxJava mapping step that sets form titles on an incoming field list from the activity's cached
 * block list, then passes that same list on.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;

import java.util.List;

import io.reactivex.functions.Function;

public class FieldTitleMapper implements Function {

    public final InfoDetailActivity activity;

    public FieldTitleMapper(InfoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public Object apply(Object object) {
        // The input must be a List; titles are set on it, and the same list object is returned.
        List field = (List) object;
        InfoDataUtils.setFieldFormTitle(field, activity.formCacheBean.getBlockList());
        return field;
    }
}
