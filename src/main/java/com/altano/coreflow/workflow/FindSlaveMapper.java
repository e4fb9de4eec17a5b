/*
 * Finds, in a fetched list, the sub-table whose slaveId equals the activity's slaveId, and stores
 * the first match on the activity. It emits a one-element flag array: true when a match was found,
 * and false when the list was null, empty or held no match.
 */
package com.altano.coreflow.workflow;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.workflow.model.FlowSlave;

import java.util.List;

import io.reactivex.functions.Function;

public class FindSlaveMapper implements Function<List<FlowSlave>, Object[]> {
    public final FlowSlaveNewActivity activity;

    public FindSlaveMapper(FlowSlaveNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object[] apply(List<FlowSlave> flowSlaveList) {
        FlowSlave flowSlave = null;
        if (!CollectionUtil.isEmpty(flowSlaveList)) {
            for (FlowSlave slave : flowSlaveList) {
                // Stops at the first match, so a later entry with the same id is never used.
                if (activity.slaveId.equals(slave.slaveId)) {
                    flowSlave = slave;
                    break;
                }
            }
        }

        if (flowSlave != null) {
            activity.flowSlave = flowSlave;
            return new Object[]{true};
        }
        return new Object[]{false};
    }
}
