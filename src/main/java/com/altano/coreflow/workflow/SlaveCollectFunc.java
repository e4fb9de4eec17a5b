/*
 * Collects the slave tables of a FlowNode that are required, displayed and addable. If there are
 * any, FlowRequestApi loads them using the activity's ids, all cached fields and the real handler.
 * The reply is labelled with slave names through SlaveNameFormatMapper, then checked on the main
 * thread by FlowNodeVerifyToastMapper before the stream returns to IO. With no such slaves, it
 * emits {true, node} directly.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.slave.Slave;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 收集必填子表
 */
public class SlaveCollectFunc implements Function {
    public final FlowDetailActivity activity;

    public SlaveCollectFunc(FlowDetailActivity flowDetailActivity) {
        activity = flowDetailActivity;
    }

    @Override
    public Object apply(Object node) {
        FlowNode flowNode = (FlowNode) node;
        // The name map is keyed by slave id. A repeated id keeps only the last name, while values
        // would list that id twice.
        final HashMap<String, String> slaveNameMap = new HashMap<>();
        final ArrayList<String> values = new ArrayList<>();
        for (Slave slave : flowNode.slaves) {
            if (slave.required && slave.display && slave.isAdd) {
                values.add(slave.slaveId);
                slaveNameMap.put(slave.slaveId, slave.slaveName);
            }
        }
        // An empty id list skips the network call and emits the same {true, node} shape that a
        // passed check produces.
        return !values.isEmpty()
                ? FlowRequestApi.loadRequiredSlaves(
                activity.entId,
                activity.workflowId,
                activity.nodeId,
                activity.instanceId,
                values,
                FlowCache.getInstance().getAllField(),
                activity.realHandler)
                .map(new SlaveNameFormatMapper(this, slaveNameMap))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new FlowNodeVerifyToastMapper(this, flowNode))
                .observeOn(Rx.createIOScheduler())
                : Observable.just(new Object[]{true, flowNode});
        //没有必填子表时直接通过
    }
}
