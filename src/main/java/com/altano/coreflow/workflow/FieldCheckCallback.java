/*
 * Runs after the identifier check for a child node and then saves that node. If the owner is not
 * enabled, the flow submit API is called with action "save" and the ids handed back by the check,
 * and the reply is observed on the main thread by a ChildSubmitCallback. Otherwise the node goes
 * to FlowChildDetailActivity.submitNode.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.IdentifierCheckUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FieldCheckCallback implements IdentifierCheckUtil.CheckIdentifierCallback {
    public final FieldCheckFunction holder;

    public FieldCheckCallback(FieldCheckFunction holder) {
        this.holder = holder;
    }

    @Override
    public void checkSuccess(List<String> failIds) {
        if (!holder.owner.enabled) {
            FlowRequestApi.submitFlowNode(
                    holder.owner.activity.mEntId,
                    "",
                    holder.node,
                    "save",
                    failIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ChildSubmitCallback(
                            holder.owner.activity,
                            holder.owner.activity));
        } else {
            FlowChildDetailActivity.submitNode(
                    holder.owner.activity,
                    holder.node);
        }
    }
}
