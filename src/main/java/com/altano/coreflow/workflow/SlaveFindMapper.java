/*
 * Finds the sub-form whose slaveId matches the activity's. On a match it stores that sub-form on
 * the activity and emits {true}. When nothing matches it emits {false} and leaves activity.slave
 * as it was.
 */
package com.altano.coreflow.workflow;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.workflow.model.FlowSlave;

import java.util.List;

import io.reactivex.functions.Function;

public class SlaveFindMapper implements Function<List, Object[]> {

    public final FlowSlaveModifyActivity activity;

    public SlaveFindMapper(FlowSlaveModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object[] apply(List flowSlaves) {
        FlowSlave needFind = null;
        if (!CollectionUtil.isEmpty(flowSlaves)) {
            for (Object flowSlave_ : flowSlaves) {
                FlowSlave flowSlave = (FlowSlave) flowSlave_;
                // Only the first match counts. activity.slaveId must be non-null, or equals
                // throws.
                if (activity.slaveId.equals(flowSlave.slaveId)) {
                    needFind = flowSlave;
                    break;
                }
            }
        }
        // A null or empty list never sets needFind, so it ends on {false}.
        if (needFind != null) {
            activity.slave = needFind;
            return new Object[]{true};
        } else return new Object[]{false};
    }
}
