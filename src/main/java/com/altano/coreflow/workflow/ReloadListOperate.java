/*
 * Flow operation handler for a list screen: clear, reset and finishAndRefresh all reload the
 * owner's list from its first page rather than closing anything.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.galveza.flowbase.model.FlowData;

import java.util.ArrayList;

public class ReloadListOperate extends FlowOperateHandler {

    public final ListOwner owner;

    public ReloadListOperate(ListOwner owner,
                             String appId,String jsonSchem ,  String workflowId,
                             String instanceId, ArrayList<String> ids,
                             String nodeNo, String from, FlowData mFlowData) {
        // Every constructor argument except the owner goes straight to FlowOperateHandler.
        super(appId, jsonSchem, workflowId, instanceId, ids, nodeNo, from, mFlowData);
        this.owner = owner;
    }

    @Override
    public void clear() {
        finishAndRefresh();
    }

    @Override
    public void reset() {
        finishAndRefresh();
    }

    @Override
    public void finishAndRefresh() {
        // When the owner has no list view, the call does nothing.
        if( owner.swipeRecyclerView != null ){
            owner.swipeRecyclerView.startLoadFirst();
        }
    }

}
