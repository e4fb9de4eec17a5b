/*
 * Reacts to a risk-control check result delivered as an Object array whose first element is a pass
 * flag. On a pass, a flow-operate dialog opens wired to RiskControlPassClick. Otherwise a
 * cancel/submit confirm dialog shows the second element as its message and routes its buttons to
 * RiskControlDialogListener. Both follow-ups receive this callback and reach the presenter through
 * it.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.view.dialog.FlowDialog;

public class ConfirmDialogCallback extends AyResponseCallback {

    public final FlowOperateHandler presenter;

    public ConfirmDialogCallback(FlowOperateHandler presenter, ProgressDialogCallBack cb) {
        super(cb);
        this.presenter = presenter;
    }

    @Override
    public void onFail(ApiException e) {
        // A failure only shows the server message as an error toast, and no dialog is opened.
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object o) {
        // The cast needs at least one element, and the second element is read only on the non-pass
        // branch.
        Object[] confirmModel = (Object[]) o;
        if ((boolean)confirmModel[0]) {
            Activity activity = presenter.activity;
            FormDialogUtil.showFlowOperateDialog(
                activity,
                activity.getString(R.string.cform_dailog_risk_control_2),
                false,
                new RiskControlPassClick(this));
        } else {
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            builder.context = presenter.activity;
            builder.titleRes = R.string.cform_suggestion_dialog_title;
            builder.message = (String) confirmModel[1];
            builder.showNegative = true;
            builder.negativeRes = R.string.cform_dialog_cancel_button;
            builder.showPositive = true;
            builder.positiveRes = R.string.cform_dialog_submit_button;
            FlowDialog dialog = builder.build();
            dialog.onButtonClickListener = new RiskControlDialogListener(this);
            dialog.showDialog();
        }
    }

}
