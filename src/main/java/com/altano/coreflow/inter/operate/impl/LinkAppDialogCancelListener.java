/*
 * Dismisses the given AlertDialog when the view it is bound to is clicked.
 */
package com.altano.coreflow.inter.operate.impl;

import android.view.View;

import com.galveza.view.AlertDialog;

/** Closes the confirm dialog of a linked-app button. */
public class LinkAppDialogCancelListener implements View.OnClickListener {
    public final InfoOperateHandler handler;
    public final AlertDialog dialog;

    public LinkAppDialogCancelListener(InfoOperateHandler handler, AlertDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing is the only effect, so no linked-app action runs on this path.
        dialog.dismiss();
    }
}
