/*
 * Finds the slave whose id equals the activity's slaveId, stores it as matchedSlave and emits
 * [true]; with no match or an empty list it emits [false] and leaves matchedSlave unchanged.
 */
package com.altano.coreflow.workflow;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.workflow.model.FlowSlave;

import java.util.List;

import io.reactivex.functions.Function;

public class SlaveMatchFunction implements Function {

    public final FlowSlaveModifyDialogActivity activity;

    public SlaveMatchFunction(FlowSlaveModifyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        List<FlowSlave> slaves = (List<FlowSlave>) o;
        FlowSlave matchedSlave = null;
        if (!CollectionUtil.isEmpty(slaves)) {
            for (FlowSlave slave : slaves) {
                if (activity.slaveId.equals(slave.slaveId)) {
                    matchedSlave = slave;
                    // The first match wins; later slaves with the same id are ignored.
                    break;
                }
            }
        }
        if (matchedSlave != null) {
            activity.matchedSlave = matchedSlave;
            return new Object[]{true};
        } else {
            return new Object[]{false};
        }
    }
}
