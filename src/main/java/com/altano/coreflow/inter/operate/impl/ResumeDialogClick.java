package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class ResumeDialogClick implements FormDialogUtil.DialogClick {

    public final OperateHandler handler;

    public ResumeDialogClick(OperateHandler owner) {
        this.handler = owner;
    }

    /**
     * Unlike InvalidDialogClick and FlowUrgeDialogClick, this click requires no opinion. The dialog
     * text is passed as the message as it is. The owner builds records for the "resume" action.
     */
    @Override
    public void dialogClick(AlertDialog dialog) {

        RequestParams postParams = new RequestParams();
        postParams.add("action", "resume");
        postParams.add("records", handler.buildRecordsJson("resume"));
        Activity activity = handler.activity;
        String toast = activity.getString(R.string.aypf_flow_handle_toast_resume_progress_title, activity.getString(R.string.aypf_flow_detail_resume_flow));
        OperateHandler.sendWithMessage(handler, postParams, toast, dialog.getMsg());

    }
}
