/*
 * Checks the required sub-forms of a child-flow node before the node goes on. It collects the
 * slaves that are required, displayed and addable. It sends their ids to checkRequiredSlaves
 * together with the activity's entity, workflow, node and instance ids and all cached fields.
 * SlaveOptionLabelJoiner then turns the result into readable names, and NodeVerifyFunction runs on
 * the main thread before work returns to IO. With no such slaves, the check is skipped.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.slave.Slave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * 子流程子表单验证
 */
public class ChildNodeSlaveMapper implements Function<FlowNode, Observable> {

    public final FlowChildDetailActivity activity;

    public ChildNodeSlaveMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable apply(FlowNode currentNode) {
        // Maps slaveId to slaveName, so the joiner can turn ids from the server result into
        // display names.
        Map slaveNameMap = new HashMap<String, String>();
        Observable observable;
        List<Slave> slaves = currentNode.slaves;
        ArrayList<String> required = new ArrayList<>();
        // A slave counts only if it has all three flags, so a hidden required slave is not
        // checked. currentNode.slaves must not be null.
        for (Slave slave : slaves) {
            if (slave.required && slave.display && slave.isAdd) {
                required.add(slave.slaveId);
                slaveNameMap.put(slave.slaveId, slave.slaveName);
            }
        }

        if (!required.isEmpty()) {
            FlowChildDetailActivity activity = this.activity;
            List allField = FlowCache.getInstance().getAllField();
            observable = FlowRequestApi.checkRequiredSlaves(activity.mEntId, activity.mWorkFlowId, activity.mNodeId, activity.mInstanceId, required, allField, null)
                    .map(new SlaveOptionLabelJoiner(this, slaveNameMap))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new NodeVerifyFunction(this, currentNode))
                    .observeOn(Rx.createIOScheduler());
        } else {
            // Emits the same {passed flag, node} shape that the checked path produces, so
            // downstream code handles both paths alike.
            observable = Observable.just(new Object[]{true, currentNode});
        }
        return observable;
    }
}
