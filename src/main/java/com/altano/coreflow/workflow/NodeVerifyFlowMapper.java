package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.InfoViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import p.a.Observable;
import p.a.f0.c.AndroidSchedulers;
import p.a.j0.Function;

/**
 * Chooses the verification result for the current node; the incoming Boolean is not read.
 */
public class NodeVerifyFlowMapper implements Function<Boolean, Observable> {

    public final FlowChildDetailActivity activity;

    public NodeVerifyFlowMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable apply(Boolean isVerify) {
        FlowChildDetailActivity activity = this.activity;
        Observable observable;
        FlowNode currentNode = activity.getCurrentNode();
        // With no current node or no node_next_user, nothing is verified and TRUE goes to
        // FinishOnSuccessFunction.
        if (currentNode == null || currentNode.node_next_user == null) {
            observable = Observable.Y(Boolean.TRUE)
                    .A0(Rx.createIOScheduler())
                    .f0(AndroidSchedulers.mainThread())
                    .Z(new FinishOnSuccessFunction(this))
                    .f0(Rx.createIOScheduler());
        } else {
            // verifyNode returns a pair: index 0 is the pass flag and index 1 the NodeVerifyFail,
            // which is read only when the flag is false.
            Object[] nodeFailedCachePair = InfoViewUtil.verifyNode(currentNode);
            boolean isDueFlush = (boolean) nodeFailedCachePair[0];
            if (!isDueFlush) {
                NodeVerifyFail nodeFail = (NodeVerifyFail) nodeFailedCachePair[1];
                observable = Observable.Y(nodeFail)
                        .A0(Rx.createIOScheduler())
                        .f0(AndroidSchedulers.mainThread())
                        .Z(new NodeVerifyResultMapper(this, currentNode))
                        .f0(Rx.createIOScheduler());
            } else observable = Observable.Y(new Object[]{true, currentNode});
        }
        return observable;
    }
}
