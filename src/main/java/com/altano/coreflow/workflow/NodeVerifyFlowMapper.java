/*
 * Decides how a child-flow node continues after verification; the incoming flag is not read. With
 * no current node, or no next-user data, it runs FinishOnSuccessFunction on the main thread.
 * Otherwise verifyNode gives a {passed flag, failure} pair. A failure goes through
 * NodeVerifyResultMapper on the main thread, and a pass emits {true, node} for the next step.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class NodeVerifyFlowMapper implements Function<Boolean, Observable<Object>> {

    public final FlowChildDetailActivity activity;

    public NodeVerifyFlowMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<Object> apply(Boolean isVerify) {
        FlowChildDetailActivity activity = this.activity;
        Observable observable;
        FlowNode currentNode = activity.getCurrentNode();
        // Either missing value takes the finish path, so verifyNode never receives a null node
        // here.
        if (currentNode == null || currentNode.node_next_user == null) {
            observable = Observable.just(Boolean.TRUE)
                    .subscribeOn(Rx.createIOScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new FinishOnSuccessFunction(this))
                    .observeOn(Rx.createIOScheduler());
        } else {
            // Element 0 is the pass flag as a boolean and element 1 is the NodeVerifyFail. Element
            // 1 is read only when the flag is false.
            Object[] nodeFailedCachePair = FlowNodeViewUtil.verifyNode(currentNode);
            boolean isDueFlush = (boolean) nodeFailedCachePair[0];
            if (!isDueFlush) {
                NodeVerifyFail nodeFail = (NodeVerifyFail) nodeFailedCachePair[1];
                observable = Observable.just(nodeFail)
                        .subscribeOn(Rx.createIOScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new NodeVerifyResultMapper(this, currentNode))
                        .observeOn(Rx.createIOScheduler());
            } else observable = Observable.just(new Object[]{true, currentNode});
        }
        return observable;
    }
}
