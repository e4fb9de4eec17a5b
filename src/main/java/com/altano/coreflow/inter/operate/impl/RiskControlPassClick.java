/*
 * Routes a click on a FormDialogUtil dialog to RiskControlDialogListener.deleteInstance, using the
 * ConfirmDialogCallback's presenter.
 */
package com.altano.coreflow.inter.operate.impl;

import com.galveza.view.AlertDialog;
import com.altano.coreflow.util.FormDialogUtil;

/** Confirming the risk notice of a delete deletes the instance. */
public class RiskControlPassClick implements FormDialogUtil.DialogClick {
    public final ConfirmDialogCallback callback;

    public RiskControlPassClick(ConfirmDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dialogClick(AlertDialog alertDialog) {
        // No confirmed flag is checked, so every click deletes the instance.
        RiskControlDialogListener.deleteInstance(callback.presenter);
    }
}
