/*
 * Confirm-button handler of the batch delete dialog built by InfoBatchOperateHandler. It dismisses
 * the dialog first. It then sends one delete request for the given ids unless the mode is "none"
 * or the list is null or empty. On success it reports code 10 to the presenter.
 */
package com.altano.coreflow.inter.operate.impl;

import android.view.View;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.view.AlertDialog;

import java.util.List;

/**
 * Runs the batch delete chosen in the delete dialog. texts[0] is the mode: "none" only closes
 * the dialog; "all" and "part" delete the deletable ids and refresh the list.
 */
public class DeleteConfirmListener implements View.OnClickListener {
    public final InfoBatchOperateHandler presenter;
    public final String[] texts;
    /**
     * Holds only the ids of records that allow DELETE; in "part" mode the blocked records are left
     * out and stay untouched.
     */
    public final List<String> ids;
    public final AlertDialog dialog;

    public DeleteConfirmListener(InfoBatchOperateHandler presenter, String[] texts, List<String> ids, AlertDialog dialog) {
        this.presenter = presenter;
        this.texts = texts;
        this.ids = ids;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so the dialog closes even when the click returns early.
        dialog.dismiss();
        if ("none".equals(texts[0]) || ids == null || ids.isEmpty()) {
            return;
        }
        // The presenter also serves as the progress callback, so its host activity shows the
        // spinner while the request runs.
        FlowRequestApi.deleteRecords(presenter.entId, presenter.appId, presenter.tableId, ids, new AyResponseCallback<String>(presenter) {
            @Override
            public void onFail(ApiException e) {
                // On failure the server message is toasted and the list is not refreshed.
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String s) {
                presenter.onActionDone(10);
            }
        });
    }
}
