/*
 * Operation handler for the flow search list. It passes the operation arguments to
 * FlowOperateHandler and, when the operation finishes, reloads the list after a delay.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.galveza.flowbase.model.FlowData;

import java.util.ArrayList;

public class SearchListRefreshTask extends FlowOperateHandler {

    public final FlowSearchListActivity searchListActivity;

    /**
     * All arguments except the activity go unchanged to FlowOperateHandler.
     */
    public SearchListRefreshTask(FlowSearchListActivity activity, String label, String workflowId, String instanceId, String nodeId, ArrayList nodeIds, String getBackTarget, String flowType, FlowData flowData) {
        super(label, workflowId, instanceId, nodeId, nodeIds, getBackTarget, flowType, flowData);
        this.searchListActivity = activity;
    }

    @Override
    public void finishAndRefresh() {
        FlowSearchListActivity activity = searchListActivity;
        // The reload happens only when the activity's recyclerView exists. Otherwise the finish
        // does nothing.
        if (activity.recyclerView != null) {
            activity.reloadDelayed();
        }
    }
}
