/*
 * Turns a confirmed FlowDialog click into a save on the ValidationCallback's host. A cancelled
 * click does nothing.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.coreflow.view.dialog.FlowDialog;

/** Confirming the failed validation submits anyway. */
public class ValidationDialogClick implements FlowDialog.ClickListener {
    public final ValidationCallback callback;

    public ValidationDialogClick(ValidationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(FlowDialog dialog, boolean confirmed) {
        if (confirmed) {
            // save receives null as its argument, and save decides what null means.
            callback.host.save(null);
        }
    }
}
