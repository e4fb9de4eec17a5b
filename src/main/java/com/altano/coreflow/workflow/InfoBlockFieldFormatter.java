/*
 * Applies a table schema string to a node's fields in the super-edit flow. It extracts info blocks
 * and label fields; when label fields exist, it caches the label schema and adds those fields to
 * the node. It then sets the rank mode on all fields and, when the node has fields, sets their
 * form titles and the form index on the cached table schema. The schema string is returned
 * unchanged so the chain continues with it.
 */
package com.altano.coreflow.workflow;

import androidx.collection.ArrayMap;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.model.FlowNode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class InfoBlockFieldFormatter implements Function {
    public final SuperEditSchemaMapper owner;
    public final String tableId;
    public final FlowNode node;

    public InfoBlockFieldFormatter(SuperEditSchemaMapper owner, String tableId, FlowNode node) {
        this.owner = owner;
        this.tableId = tableId;
        this.node = node;
    }

    @Override
    public Object apply(Object input) {
        String schema = (String)input;
        ArrayList labelFields = new ArrayList();
        // labelFields starts empty, so a non-zero size afterwards comes from getInfoBlock.
        List infoBlocks = InfoDataUtils.getInfoBlock(schema, labelFields, this.tableId);
        if (labelFields.size() > 0) {
            this.owner.activity.formCache.putSchemaForLabel(infoBlocks, this.tableId);
            FormDataUtil.addLabelField(this.node.fields, labelFields, this.tableId, this.owner.activity.formCache);
        }

        InfoDataUtils.setRankModeForAllField(this.node.fields, InfoDataUtils.getRankMode(schema));
        // Form titles and the form index are applied only when the node has fields.
        if (!CollectionUtil.isEmpty(this.node.fields)) {
            InfoDataUtils.setFieldFormTitle(this.node.fields, infoBlocks);
            ArrayMap formIndex = FlowConfigUtil.parseFieldFormIndex(infoBlocks);
            FlowConfigUtil.setFieldFormIndex(this.owner.activity.formCache.getTableSchema(this.tableId), formIndex);
        }

        return schema;
    }
}
