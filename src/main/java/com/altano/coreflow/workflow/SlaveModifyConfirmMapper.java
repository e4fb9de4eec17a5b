/*
 * Continues a slave edit after a confirm step. An array whose first element is false is passed on
 * unchanged. On success, a string result for the node's workflow, version and slaveId is fetched
 * and mapped through SlaveInfoBlockMapper, which also receives the original array.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.galveza.flowbase.model.node.Node;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SlaveModifyConfirmMapper implements Function {
    public final FlowSlaveModifyDialogActivity activity;

    public SlaveModifyConfirmMapper(FlowSlaveModifyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        Object[] array = (Object[]) o;

        boolean success = (boolean) array[0];
        Observable<Object[]> result = Observable.just(array);
        if (success) {

            String entId = activity.entIdProvider.getEntId();
            Node nodev = activity.node;
            result = FlowNodeViewUtil
                .fetchStringResult(entId, "workflow", nodev.workflow_id, nodev.version_id, activity.slaveId)
                .map(new SlaveInfoBlockMapper(this, array));
        }

        return result;
    }
}
