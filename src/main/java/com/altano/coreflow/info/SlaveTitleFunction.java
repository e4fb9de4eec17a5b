package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;

import p.a.j0.o_2;

/**
 * 子表单选列表详情titles
 */
public class SlaveTitleFunction implements o_2 {
    public final InfoSlaveModifyActivity activity;

    public SlaveTitleFunction(InfoSlaveModifyActivity activity) {
        this.activity = activity;
    }

    /**
     * Titles are set only when the slave item has fields. The empty string returned carries no
     * data.
     */
    @Override
    public Object apply(Object o) {
        if (activity.slaveItem.fields != null && !activity.slaveItem.fields.isEmpty()) {
            InfoDataUtils.setFieldFormTitle(activity.slaveItem.fields, activity.infoBlocks);
        }
        return "";
    }

}
