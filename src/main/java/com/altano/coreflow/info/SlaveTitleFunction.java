/*
 * Sets form titles on the fields of the slave item being changed, using the activity's info
 * blocks. A null or empty field list is left alone, and the stream gets an empty string.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;

import io.reactivex.functions.Function;

/**
 * 子表单选列表详情titles
 */
public class SlaveTitleFunction implements Function {
    public final InfoSlaveModifyActivity activity;

    public SlaveTitleFunction(InfoSlaveModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        if (activity.slaveItem.fields != null && !activity.slaveItem.fields.isEmpty()) {
            InfoDataUtils.setFieldFormTitle(activity.slaveItem.fields, activity.infoBlocks);
        }
        return "";
    }

}
