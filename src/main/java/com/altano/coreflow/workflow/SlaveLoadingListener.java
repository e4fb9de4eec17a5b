/*
 * Loads more slave records when the loading fragment asks for them, passing the number of items
 * already held and delivering the results to SlaveDetailLoadCallback.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.LoadingFragment;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

/**
 * 描述: 加载更多
 */
public class SlaveLoadingListener implements LoadingFragment.OnLoadingListener {
    public final FlowSlaveDetailActivity activity;

    public SlaveLoadingListener(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onLoading() {
        final FlowSlaveDetailActivity activity = this.activity;
        FlowRequestApi.loadSlaveData(activity.mainAppInfo.getEntId(),
                activity.node.workflow_id,
                activity.node.instance_id,
                activity.node.node_id,
                activity.node.todoNodeId,
                activity.slave.slaveId,
                activity.slaveItems.size(),
                "",
                activity.slave.getSortField(),
                new SlaveDetailLoadCallback(activity));
    }
}
