/*
 * Click handler for the duplicate-key notice; dismissing the dialog is its only effect, so no
 * request is sent and the handler's state is unchanged.
 */
package com.altano.coreflow.inter.operate.impl;

import android.view.View;

import com.galveza.view.AlertDialog;

/** Closes the duplicate-key notice. */
public class DuplicateKeyDialogClick implements View.OnClickListener {
    public final InfoBatchOperateHandler presenter;
    public final AlertDialog dialog;

    public DuplicateKeyDialogClick(InfoBatchOperateHandler presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
