/*
 * Adapts the generic flow operation handler to the child detail screen: opening comments goes to
 * the message center, and finishing sets RESULT_OK and closes the screen so the caller can
 * refresh.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;

import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.galveza.flowbase.model.FlowData;

import java.util.ArrayList;

public class ChildDetailOperate extends FlowOperateHandler {

    public final FlowChildDetailActivity childDetailActivity;
    public ChildDetailOperate(FlowChildDetailActivity activity,
                              String label,String workflowId , String instanceId,
                              String nodeId, ArrayList<String> nodeIds,
                              String getBackTarget, String flowType, FlowData mFlowData) {
        super(label, workflowId, instanceId, nodeId, nodeIds, getBackTarget, flowType,null);
        this.childDetailActivity = activity;
    }


    @Override
    public void openComment() {
        FlowChildDetailActivity.navigateToMessageCenter(childDetailActivity);
    }

    @Override
    public void finishAndRefresh() {
        // The result has to be set before finish() so that the launching screen receives
        // RESULT_OK.
        childDetailActivity.setResult(Activity.RESULT_OK);
        childDetailActivity.finish();
    }
}
