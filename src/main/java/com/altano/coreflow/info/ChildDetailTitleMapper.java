/*
 * Hands the same field list object back after InfoDataUtils.setFieldFormTitle updates those fields
 * from the block list in the activity's form cache.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;

public class ChildDetailTitleMapper implements Function {
    public final InfoChildDetailActivity activity;

    public ChildDetailTitleMapper(InfoChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        List<Field> fields = (List<Field>) o;
        InfoDataUtils.setFieldFormTitle(fields, activity.formCache.getBlockList());
        return fields;
    }
}
