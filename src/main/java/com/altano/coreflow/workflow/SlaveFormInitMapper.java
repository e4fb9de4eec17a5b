/*
 * Finishes setting up a sub-table form from the layout JSON s and the field list in params[1],
 * writing the result onto the activity's flowSlave. The steps are: register the sub-table name,
 * build the info blocks, merge in fields placed inside labels, apply rank mode and block titles,
 * then set form indexes on the schema. After that the fields are sorted, given the attach config
 * and cached. The emitted value is always [true].
 */
package com.altano.coreflow.workflow;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Field;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class SlaveFormInitMapper implements Function<String, Object[]> {
    public final FlowSlaveNewFunction holder;
    public final Object[] params;

    public SlaveFormInitMapper(FlowSlaveNewFunction holder, Object[] params) {
        this.holder = holder;
        this.params = params;
    }

    @Override
    public Object[] apply(String s) {
        //noinspection unchecked
        List<Field> baseFields = (List<Field>) params[1];
        // Starts empty and is filled by getInfoBlock with the fields that sit inside labels; the
        // label steps run only if that call added entries.
        List<InfoBlockField> fieldsWithLabelInside = new ArrayList<>();

        FlowCache.getInstance()
            .setMasterName(holder.activity.slaveId, holder.activity.slaveName);

        List<InfoBlock> blockList = InfoDataUtils.getInfoBlock(s, fieldsWithLabelInside, holder.activity.slaveId);

        if (fieldsWithLabelInside.size() > 0) {
            // Label schemas are stored in the form cache before the label fields are added to
            // baseFields.
            holder.activity.formCacheBean.putSchemaForLabel(blockList, holder.activity.slaveId);
            // 标签以内组件
            FormDataUtil.addLabelField(baseFields, fieldsWithLabelInside,
                holder.activity.slaveId, holder.activity.formCacheBean);
        }

        // rank mode
        int rankMode = InfoDataUtils.getRankMode(s);
        // The single rank mode read from s is set on every field.
        InfoDataUtils.setRankModeForAllField(baseFields, rankMode);

        // form title
        InfoDataUtils.setFieldFormTitle(baseFields, blockList);

        // Indexes parsed from the blocks are written onto this sub-table's schema before the
        // fields are sorted two lines below.
        ArrayMap<String, Integer> indexMap = FlowConfigUtil.parseFieldFormIndex(blockList);
        FlowConfigUtil.setFieldFormIndex(
            holder.activity.formCacheBean.getTableSchema(holder.activity.slaveId),
            indexMap);
        // flowSlave must already be set on the activity; its list is replaced by the sorted
        // fields, and the steps that follow work on that new list.
        holder.activity.flowSlave.list = InfoDataUtils.sortByFormIndex(baseFields);

        // attach config
        FormUtil.setFieldAttachConfig(holder.activity.formCacheBean.getAttachConfig(),
            holder.activity.flowSlave.list);

        // Cached under flowSlave.slaveId, the same list that was just sorted and given the attach
        // config.
        FlowCache.getInstance().putFieldList(holder.activity.flowSlave.list, holder.activity.flowSlave.slaveId);
        return new Object[]{true};
    }
}
