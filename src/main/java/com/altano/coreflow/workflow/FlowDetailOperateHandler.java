/*
 * Adapts the generic FlowOperateHandler actions to one FlowDetailActivity. refresh goes to
 * finishWithDelete. clear and reset both close the screen with RESULT_OK. save and openPay submit
 * the node. openNext goes through checkAndSubmit. openComment opens the message center.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;
import android.os.Handler;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.galveza.flowbase.model.FlowData;

import java.util.ArrayList;

public class FlowDetailOperateHandler extends FlowOperateHandler {
    public final FlowDetailActivity detailActivity;

    public FlowDetailOperateHandler(FlowDetailActivity flowDetailActivity, String label, String workflowId, String instanceId, String nodeId, ArrayList nodeIds, String getBackTarget, String flowType, FlowData flowData) {
        super(label, workflowId, instanceId, nodeId, nodeIds, getBackTarget, flowType, null);
        this.detailActivity = flowDetailActivity;
    }

    @Override
    public void refresh() {
        FlowDetailActivity.finishWithDelete(this.detailActivity);
    }

    @Override
    public void save(Handler.Callback callback) {
        this.detailActivity.submitNode(callback);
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
    public void openComment() {
        FlowDetailActivity.openMessageCenter(this.detailActivity);
    }

    @Override
    public void finishAndRefresh() {
        // The result is set before finish so that the launching screen receives RESULT_OK.
        this.detailActivity.setResult(Activity.RESULT_OK);
        this.detailActivity.finish();
    }

    @Override
    public void openPay() {
        FlowDetailActivity flowDetailActivity = this.detailActivity;
        // While a submission is marked as running, only a toast is shown, so a second tap does not
        // submit twice. Otherwise the node is submitted with no callback.
        if (flowDetailActivity.isSubmitting) {
            ToastUtil.getInstance().showShortToast(ResourceIdTableA.submitting_tip);
        } else {
            flowDetailActivity.submitNode(null);
        }
    }

    @Override
    public void openNext() {
        this.detailActivity.checkAndSubmit();
    }
}
