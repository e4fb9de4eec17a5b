/*
 * An RxJava mapping step that ignores its input value and returns the stream from
 * FlowRequestApi.l, with each emitted value mapped through FalseResultMapper.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import io.reactivex.functions.Function;

public class ChildEditRequestMapper implements Function {
    public final InfoChildDetailDialogActivity activity;

    public ChildEditRequestMapper(InfoChildDetailDialogActivity infoChildDetailDialogActivity) {
        this.activity = infoChildDetailDialogActivity;
    }

    @Override
    public Object apply(Object valid) {
        // The arguments are read from the dialog activity when apply runs: entity, table, instance
        // and workflow ids, the node's fields and the string "edit". The node fields must already
        // be filled in by then.
        Object result = FlowRequestApi.l(activity.entId,
                        activity.tableId, activity.infoNode.instance_id, activity.infoNode.workflow_id, "", "",
                        activity.infoNode.fields, "edit")
                    .map(new FalseResultMapper(this));

        return result;
    }
}
