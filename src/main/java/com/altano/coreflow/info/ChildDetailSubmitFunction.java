/*
 * Submits the child detail's fields in a reactive chain. The incoming flag is cast but plays no
 * part in choosing the branch. An empty instance_id adds a record, and the result is mapped by
 * SubmitResultFunction. An existing one is saved, and the result is mapped by FalseResultMapper2.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormDataUtil;

import io.reactivex.functions.Function;

public class ChildDetailSubmitFunction implements Function {
    public final InfoChildDetailActivity activity;

    public ChildDetailSubmitFunction(InfoChildDetailActivity infoChildDetailActivity) {
        activity = infoChildDetailActivity;
    }

    @Override
    public Object apply(Object obj) {
        Boolean bool = (Boolean) obj;
        // No instance yet: create a new record, otherwise save the existing one
        if (FormDataUtil.isEmptyInstanceId(this.activity.infoNode.instance_id)) {
            return FlowRequestApi.addData(activity.entId,
                    activity.masterTableId,
                    activity.infoNode.workflow_id, "", "",
                    activity.infoNode.fields, "add")
                    .map(new SubmitResultFunction(this));
        }
        // For an existing instance the mode sent is edit unless action is 1. For example, action 0
        // saves with edit and action 1 saves with add.
        String mode = "edit";
        if (1 == this.activity.action) {
            mode = "add";
        }
        return FlowRequestApi.saveData(activity.entId,
                activity.masterTableId, activity.infoNode.instance_id,
                activity.infoNode.workflow_id, "", "",
                activity.infoNode.fields, mode).map(new FalseResultMapper2(this));
    }
}
