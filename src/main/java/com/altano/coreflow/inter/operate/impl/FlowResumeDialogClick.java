/*
 * Sends the "resume" action when its dialog is confirmed. It carries only the workflow and
 * instance ids, plus whatever text the dialog holds as the message.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class FlowResumeDialogClick implements FormDialogUtil.DialogClick {
    public final FlowOperateHandler presenter;

    public FlowResumeDialogClick(FlowOperateHandler presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dialogClick(AlertDialog alertDialog) {
        RequestParams params = new RequestParams();
        params.add("workflowid", presenter.workflowId);
        params.add("instantid", presenter.instanceId);
        params.add("action", "resume");
        // Starts empty so that if getMsg throws, the request still goes out with an empty message;
        // unlike interrupt and invalid, no reason is required.
        String msg = "";

        try {
            msg = alertDialog.getMsg();
        } catch (Exception ignored) {
        }
        // The title always uses action_resume and ignores presenter.title.
        String title = presenter.activity.getString(R.string.title_format, presenter.activity.getString(R.string.action_resume));
        FlowOperateHandler.sendWithMessage(presenter, params, title, msg);
    }
}
