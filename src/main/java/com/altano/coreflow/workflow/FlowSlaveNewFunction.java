/*
 * FlatMap step for the new slave record screen: when data[0] is true it fetches the string result
 * for the node's workflow, version and slave and maps it with SlaveFormInitMapper, which also
 * receives the earlier data; otherwise the data passes through.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class FlowSlaveNewFunction implements Function {

    public final FlowSlaveNewActivity activity;

    public FlowSlaveNewFunction(FlowSlaveNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        Object[] data = (Object[]) o;
        if ((boolean) data[0]) {
            return FlowNodeViewUtil.fetchStringResult(activity.mainAppInfo.getEntId(), "workflow",
                    activity.node.workflow_id, activity.node.version_id, activity.slaveId)
                    .map(new SlaveFormInitMapper(this, data));
        } else {
            return Observable.just(data);
        }
    }

}
