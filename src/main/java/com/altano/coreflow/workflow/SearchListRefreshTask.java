package com.altano.coreflow.workflow;

import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.galveza.flowbase.model.FlowData;

import java.util.ArrayList;

public class SearchListRefreshTask extends FlowOperateHandler {

    public final FlowSearchListActivity activity7;

    public SearchListRefreshTask(FlowSearchListActivity activity, String entId, String formId, String instanceId, String nodeId, ArrayList pageFieldIds, String operationName, String itemId, FlowData itemData) {
        super(entId, formId, instanceId, nodeId, pageFieldIds, operationName, itemId, itemData);
        this.activity7 = activity;
    }

    /**
     * Called once the operation finishes.
     */
    @Override
    public void finishAndRefresh() {
        FlowSearchListActivity activity = activity7;
        // The reload runs only once recyclerView exists, so a screen whose list was never built is
        // not refreshed.
        if (activity.recyclerView != null) {
            activity.reloadDelayed();
        }
    }
}
