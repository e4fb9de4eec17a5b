/*
 * Builds the activity's current node from a fetched field list. It sets a fresh operate model of
 * type top and wraps the fields in an InfoNode marked as the current node of the activity's app
 * and node. It then adds label fields from the activity's field list and applies the rank mode
 * from its counter. All results live in activity state; the returned empty string only signals
 * completion.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;

public class DetailTopOperateMapper implements Function {
    public final InfoDetailActivity activity;

    public DetailTopOperateMapper(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        List<Field> fields = (List<Field>) o;
        activity.detailOperateModel = new DetailOperateModel();
        activity.detailOperateModel.setType("top");
        InfoNode infoNode = new InfoNode();
        infoNode.fields = fields;
        infoNode.is_current_node = true;
        infoNode.workflow_id = activity.appId;
        infoNode.node_id = activity.nodeId;
        activity.infoNode = infoNode;
        // Label fields are added before the rank mode pass, so that pass also sees the added
        // fields.
        InfoDataUtils.addLabelField(activity.infoNode.fields, activity.fieldList, activity.nodeId);
        InfoDataUtils.setRankModeForAllField(activity.infoNode.fields, activity.counter);
        return "";
    }
}
