/*
 * Builds the InfoNode for a child detail screen from the loaded field list and stores it on
 * InfoChildDetailActivity, along with a new DetailOperateModel of type "top". The real output is
 * what is set on the activity.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * InfoNode的初始化
 */
public class ChildDetailInitFunction implements Function {
    public final InfoChildDetailActivity activity;

    public ChildDetailInitFunction(InfoChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        List<Field> fields = (List<Field>) o;

        activity.operateModel = new DetailOperateModel();
        activity.operateModel.setType("top");

        InfoNode infoNode = new InfoNode();
        infoNode.fields = fields;
        infoNode.is_current_node = true;
        infoNode.workflow_id = activity.appId;
        // The node id is set to the master table id.
        infoNode.node_id = activity.masterTableId;
        activity.infoNode = infoNode;

        // Must run after infoNode is assigned, since both helpers are handed
        // activity.infoNode.fields.
        InfoDataUtils.addLabelField(activity.infoNode.fields, activity.blockFields, activity.masterTableId);
        InfoDataUtils.setRankModeForAllField(activity.infoNode.fields, activity.pendingFlag);

        return "";
    }
}
