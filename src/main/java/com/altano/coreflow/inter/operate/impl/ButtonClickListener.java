/*
 * Dismisses the dialog that holds an app button when the button is clicked, then passes that
 * button's bean to the info operate handler for submission.
 */
package com.altano.coreflow.inter.operate.impl;

import android.view.View;

import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.view.AlertDialog;

public class ButtonClickListener implements View.OnClickListener {
    public final InfoOperateHandler flowOperator;
    public final AlertDialog dialog;
    public final InfoAppButtonBean bean;

    public ButtonClickListener(InfoOperateHandler flowOperator, AlertDialog dialog, InfoAppButtonBean bean) {
        this.flowOperator = flowOperator;
        this.dialog = dialog;
        this.bean = bean;
    }


    @Override
    public void onClick(View v) {
        // The dialog is closed before submitting, so it is gone whatever the submission does next.
        dialog.dismiss();
        flowOperator.submitInfoOperate(bean);
    }
}
