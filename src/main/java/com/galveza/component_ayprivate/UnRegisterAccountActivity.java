/*
 * Shows a page with one submit button. The button asks for confirmation and then asks the server
 * to delete the account of the current user in the current enterprise, with the reply handled by
 * UnRegisterAccountCallback.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;

import com.galveza.component_ayprivate.impl.UserAccountHelper;
import com.galveza.view.AlertDialog;

/**
 * Deletes the account after a confirmation; the user is then signed out
 * (UnRegisterAccountCallback).
 */
public class UnRegisterAccountActivity extends AccountPageActivity {

    @Override
    protected int titleRes() {
        return R.string.ayp_unregister_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unregister_ayprivate);
        findViewById(R.id.unregister_submit).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(getString(R.string.ayp_unregister_confirm));
        // The positive button carries the cancel label and the negative button carries the OK
        // label, so the deletion runs from the negative button.
        dialog.setPositiveButton(getString(R.string.ayp_cancel), v -> dialog.dismiss());
        dialog.setNegativeButton(getString(R.string.ayp_ok), v -> {
            dialog.dismiss();
            showProgress();
            // The dialog is closed first and progress is shown before the request goes out.
            UserAccountHelper.cancelAccount(entId(), userId(), new UnRegisterAccountCallback(this));
        });
        dialog.show();
    }
}
