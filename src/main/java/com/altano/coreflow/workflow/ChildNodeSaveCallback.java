/*
 * Second step of saving a child node. When result[0] reports success, the FlowNode in result[1] is
 * posted with the save action, and the reply is handled on the main thread by ChildSubmitCallback.
 * A false result does nothing here, and a failed request only shows an error toast.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChildNodeSaveCallback extends AyResponseCallback<Object[]> {

    public final FlowChildDetailActivity activity;

    public ChildNodeSaveCallback(FlowChildDetailActivity activity, ProgressDialogCallBack base) {
        super(base);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException ex) {
        ToastUtil.getInstance().showToast(ex.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object[] result) {
        boolean success = (boolean) result[0];
        if (success) {

            FlowNode node = (FlowNode) result[1];
            FlowRequestApi.saveFlowNode(activity.mEntId, "", node, "save", null).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChildSubmitCallback(activity, activity));
        }
    }
}
