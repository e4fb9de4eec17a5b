/*
 * Applies a slave table schema to the field list in operands[1] for the activity's slaveId, and
 * makes the sorted result the activity node's fields. The schema yields info blocks and label
 * fields, then label schema and fields are added when present. Rank mode, form titles and the form
 * index on the cached schema follow, then sorting by form index, attach config and storage in
 * FlowCache. The operands array is returned unchanged so later steps keep the original values.
 */
package com.altano.coreflow.workflow;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.util.InfoDataUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class SlaveInfoBlockMapper implements Function {
    public final SlaveModifyConfirmMapper owner;
    public final Object[] operands;

    public SlaveInfoBlockMapper(SlaveModifyConfirmMapper owner, Object[] operands) {
        this.owner = owner;
        this.operands = operands;
    }

    @Override
    public Object apply(Object input) {
        String schema = (String)input;
        List fields = (List)this.operands[1];
        ArrayList labelFields = new ArrayList();
        List infoBlocks = InfoDataUtils.getInfoBlock(schema, labelFields, this.owner.activity.slaveId);
        // labelFields starts empty, so any entries come from getInfoBlock.
        if (labelFields.size() > 0) {
            this.owner.activity.formCacheBean.putSchemaForLabel(infoBlocks, this.owner.activity.slaveId);
            FormDataUtil.addLabelField(fields, labelFields, this.owner.activity.slaveId, this.owner.activity.formCacheBean);
        }

        InfoDataUtils.setRankModeForAllField(fields, InfoDataUtils.getRankMode(schema));
        InfoDataUtils.setFieldFormTitle(fields, infoBlocks);
        ArrayMap formIndex = FlowConfigUtil.parseFieldFormIndex(infoBlocks);
        FlowConfigUtil.setFieldFormIndex(this.owner.activity.formCacheBean.getTableSchema(this.owner.activity.slaveId), formIndex);
        // From here the attach config and FlowCache use the list returned by sortByFormIndex, now
        // held in node.fields, rather than operands[1].
        this.owner.activity.node.fields = InfoDataUtils.sortByFormIndex(fields);
        FormUtil.setFieldAttachConfig(this.owner.activity.formCacheBean.getAttachConfig(), this.owner.activity.node.fields);
        FlowCache.getInstance().putFieldList(this.owner.activity.node.fields, this.owner.activity.slaveId);
        return this.operands;
    }
}
