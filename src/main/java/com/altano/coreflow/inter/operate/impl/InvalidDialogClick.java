/*
 * Confirms invalidating records: an empty opinion stops with a prompt toast, and otherwise the
 * owner's records JSON for the invalid action is posted with the opinion as the message.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class InvalidDialogClick implements FormDialogUtil.DialogClick {
    public final OperateHandler handler;

    public InvalidDialogClick(OperateHandler owner) {
        this.handler = owner;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {

        // The opinion is read once and reused, so the check and the sent message use the same
        // text.
        String opinion = dialog.getMsg();
        if (TextUtils.isEmpty(opinion)){
            ToastUtil.getInstance().showShortToast(R.string.aypf_enter_opinion);
            return;
        }

        RequestParams postParams = new RequestParams();
        postParams.add("action", "invalid");
        // buildRecordsJson receives the same action name as the action parameter.
        postParams.add("records", handler.buildRecordsJson("invalid"));

        // The progress toast names the operate title, or the app name when it is empty.
        String toast = handler.activity.getString(R.string.aypf_flow_handle_toast_invalid_progress_title,
                TextUtils.isEmpty(handler.operateTitle) ? handler.activity.getString(R.string.aypf_flow_app_name) : handler.operateTitle);
        OperateHandler.sendWithMessage(handler, postParams, toast, opinion);

    }
}
