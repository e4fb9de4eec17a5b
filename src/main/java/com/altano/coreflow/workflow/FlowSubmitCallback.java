/*
 * Handles the response to a flow node submission. On failure, error code 1006 opens the
 * prohibited-submit dialog with the server message, and any other code shows an error toast. On
 * success, an activity that is processed and not already submitting requests a payment. That
 * request is built from the first flow node's field values and the operate's detail, and its
 * response goes to PaymentRedirectCallback. In every other case the supplied callback is invoked,
 * or, when there is none, the activity's success handler runs with the submit-success text.
 */
package com.altano.coreflow.workflow;

import android.os.Handler;
import android.os.Message;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.node.Node;

public class FlowSubmitCallback extends AyResponseCallback<Object[]> {
    public final FlowDetailActivity activity;
    public final Handler.Callback callback;

    public FlowSubmitCallback(FlowDetailActivity flowDetailActivity, ProgressDialogCallBack pdcb, Handler.Callback callback) {
        super(pdcb);
        this.activity = flowDetailActivity;
        this.callback = callback;
    }

    @Override
    public void onFail(ApiException e) {
        if (e.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    @Override
    public void onSuccess(Object[] data) {
        FlowDetailActivity activity = this.activity;
        if (activity.isProcessed && !activity.isSubmitting) {
            Handler.Callback callback = this.callback;
            Node node = null;
            // The loop exits after its first element, so only the first entry of flowNodes is
            // used.
            for (FlowNode flowNode : activity.flowNodes) {
                node = flowNode;
                break;
            }
            // lastOperateKey and the operate detail's money setting are both used as keys into the
            // node's fields. The values found there become the operate key and the amount sent for
            // payment.
            String lastOperateKey = InfoDataUtils.getFieldValue(node.fields, activity.lastOperateKey);
            String payMoney = InfoDataUtils.getFieldValue(node.fields, activity.operate.detail.getMoney());
            String payMethod = activity.operate.detail.getMerchant();
            String payText = activity.operate.detail.getMerchantName();
            // The request is tagged with the source "workflow". The activity, the amount, the
            // merchant name and merchant, and the original callback are handed on to
            // PaymentRedirectCallback.
            FlowRequestApi.requestPayment(activity.entId, activity.workflowId, "workflow", activity.instanceId, payMoney, lastOperateKey, payMethod, activity.nodeId)
                    .subscribe(new PaymentRedirectCallback(activity, activity, payMoney, payText, payMethod, callback));
        } else {
            Handler.Callback callback = this.callback;
            if (callback == null) {
                this.activity.onSubmitSuccess(this.activity.getString(ResourceIdTableA.submit_success));
            } else {
                // The callback gets an empty Message, so it learns only that the submit succeeded,
                // not what it returned.
                callback.handleMessage(new Message());
            }
        }
    }
}
