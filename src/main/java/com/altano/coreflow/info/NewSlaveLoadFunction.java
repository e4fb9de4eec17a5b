/*
 * Completes the field list for a new slave record. It adds the activity's block label fields, sets
 * the rank mode from the activity's page index and sets form titles from its blocks. It then
 * stores the list on the activity and in the shared cache under the slave id, emitting an empty
 * string.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;

public class NewSlaveLoadFunction implements Function<Object, String> {

    public final InfoSlaveNewActivity activity;

    public NewSlaveLoadFunction(InfoSlaveNewActivity activity) {

        this.activity = activity;
    }

    @Override
    public String apply(Object o) {


        List<Field> fieldList = (List<Field>) o;
        InfoDataUtils.addLabelField(fieldList, activity.blockFields,
                activity.slave.slaveId);

        //设置字段对应的排序模式
        InfoDataUtils.setRankModeForAllField(fieldList, activity.pageIndex);

        //设置字段对应的所属表单title和区块title
        InfoDataUtils.setFieldFormTitle(fieldList, activity.infoBlocks);

        activity.fields = fieldList;

        FlowCache.getInstance().putFieldList(activity.fields, activity.slave.slaveId);
        return "";
    }
}
