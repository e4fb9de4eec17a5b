/*
 * Handles the server reply to a check made before interrupting a flow. A failure only shows the
 * server message as an error toast. A success either opens the interrupt dialog through
 * FlowOperateHandler right away or first shows a cancel/confirm dialog. That dialog's listener is
 * built from this callback, so the presenter stays reachable after the user confirms.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.view.dialog.FlowDialog;

/**
 * Response is a two-slot array. If o[0] is true, the interrupt dialog opens directly. If it is
 * false, a cancel/confirm dialog shows o[1] before going on.
 */
public class BreakFlowCallback extends AyResponseCallback<Object[]> {
    public final FlowOperateHandler presenter;

    public BreakFlowCallback(FlowOperateHandler presenter, ProgressDialogCallBack callBack) {
        super(callBack);
        this.presenter = presenter;
    }

    @Override
    public void onFail(ApiException ex) {
        ToastUtil.getInstance().showToast(ex.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object[] o) {
        // o[0] must be a non-null Boolean for this unboxing cast, and o[1] is read only on the
        // false branch, where it must be a String.
        if ((boolean) o[0]) {
            FlowOperateHandler.showInterruptDialog(presenter);
        } else {
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            builder.context = presenter.activity;
            builder.titleRes = R.string.confirm_dialog_title;
            builder.message = (String) o[1];
            builder.showLeftButton = true;
            builder.leftTextRes = R.string.cancel;
            builder.showRightButton = true;
            builder.rightTextRes = R.string.confirm;
            FlowDialog dialog = builder.build();

            // The listener is attached before show(), so the buttons already route to
            // BreakFlowConfirmListener when the dialog first appears.
            dialog.listener = new BreakFlowConfirmListener(this);
            dialog.show();
        }
    }
}
