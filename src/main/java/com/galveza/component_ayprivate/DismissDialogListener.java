/*
 * Click listener that dismisses the AlertDialog it was built with, whichever view was clicked.
 */
package com.galveza.component_ayprivate;

import android.view.View;

import com.galveza.view.AlertDialog;

public class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogListener(ModifyPasswordActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
