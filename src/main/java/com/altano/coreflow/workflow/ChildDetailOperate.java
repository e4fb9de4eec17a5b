package com.altano.coreflow.workflow;

import android.app.Activity;

import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.galveza.flowbase.model.FlowData;

import java.util.ArrayList;

/**
 * Operate handler for the child detail screen. Comments open the message center, and finishing
 * returns RESULT_OK to the caller.
 */
public class ChildDetailOperate extends FlowOperateHandler {

    public final FlowChildDetailActivity activity6;
    public ChildDetailOperate(FlowChildDetailActivity activity,
                              String appId,String jsonSchem , String workflowId,
                              String instanceId, ArrayList<String> ids,
                              String nodeNo, String from, FlowData mFlowData) {
        super(appId, jsonSchem, workflowId, instanceId, ids, nodeNo, from,null);
        this.activity6 = activity;
    }


    @Override
    public void openComment() {
        FlowChildDetailActivity.navigateToMessageCenter(activity6);
    }

    @Override
    public void finishAndRefresh() {
        // The result is set before finish so the launching activity receives it.
        activity6.setResult(Activity.RESULT_OK);
        activity6.finish();
    }
}
