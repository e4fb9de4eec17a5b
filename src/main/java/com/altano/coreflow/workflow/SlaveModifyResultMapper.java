/*
 * A step in the load chain of the sub-table modify screen. The layout request is keyed by the
 * entity id, the "workflow" type, the node's workflow and version ids, and the sub-table id.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * If result[0] is true, fetches the sub-table's form layout and continues through InfoBlockMapper.
 * Otherwise result passes through unchanged.
 */
public class SlaveModifyResultMapper implements Function<Object[], Observable> {
    public final FlowSlaveModifyActivity activity;

    public SlaveModifyResultMapper(FlowSlaveModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable apply(Object[] result) {
        // result[0] must hold a Boolean. InfoBlockMapper receives the whole array along with the
        // fetched layout.
        if (((boolean) result[0])) {
            return FlowNodeViewUtil.fetchStringResult(
                    activity.getEntId(),
                    "workflow",
                    activity.node.workflow_id,
                    activity.node.version_id,
                    activity.slaveId)
                    .map(new InfoBlockMapper(this, result));
        } else {
            return Observable.just(result);
        }
    }
}
