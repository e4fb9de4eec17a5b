/*
 * Handles the server reply to a batch operation on slave items: a toast for success or failure,
 * and after success a reload of the list from the first page.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;

public class BatchSlaveOperationCallback extends AyResponseCallback<String> {

    public final FlowBatchSlaveOperationActivity activity;

    public BatchSlaveOperationCallback(FlowBatchSlaveOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        // Only the literal string "true" counts as success; any other reply shows no toast and
        // leaves the list as it is.
        if ("true".equals(s)) {
            ToastUtil.getInstance().showShortToast(FlowStrings.operationSuccess);
            activity.loadSlaveItems(0, false);
        }
    }

    @Override
    public void onFail(ApiException exception) {
        ToastUtil.getInstance().showShortToast(FlowStrings.operationFailed);
    }
}
