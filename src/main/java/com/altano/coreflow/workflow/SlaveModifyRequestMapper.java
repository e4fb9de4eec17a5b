/*
 * Gates the slave modify flow on a verification array. When element 0 is true, it requests slave
 * access for the edited row in the background and maps the checked reply through
 * SlaveFieldLoadFunction. Otherwise it re-emits the array unchanged, so later steps see the
 * failure.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.ResponseTransform;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class SlaveModifyRequestMapper implements Function {
    public final FlowSlaveModifyActivity activity;

    public final String recordId;

    public SlaveModifyRequestMapper(FlowSlaveModifyActivity activity, String recordId) {
        this.activity = activity;
        this.recordId = recordId;
    }

    @Override
    public Object apply(Object o) {
        Object[] verifyArr = (Object[]) o;
        if ((boolean) verifyArr[0]) {
            // The ids are read when apply runs, not when the mapper is built, so they reflect the
            // activity's state at that moment.
            String entId = activity.getEntId();
            String workflowId = activity.node.workflow_id;
            String instanceId = activity.node.instance_id;
            // The node id (this.recordId) is sent as the node, then the sub-table and the edited row.
            String tableShowKey = this.recordId;
            String tableId = activity.slaveId;
            String rowId = activity.slaveItem.id;
            // Rx.reqInBack runs the Retrofit call in the background. The reply passes through
            // ResponseTransform before SlaveFieldLoadFunction sees it.
            return Rx.reqInBack(RetrofitManager.create(WorkflowApi.class)
                .getSlaveAccess(entId, workflowId, instanceId, tableShowKey, tableId, rowId))
                .map(new ResponseTransform())
                .map(new SlaveFieldLoadFunction(this));
        } else {
            return Observable.just(verifyArr);
        }
    }
}
