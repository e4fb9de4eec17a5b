/*
 * Shows an input dialog for the text to write and reports the user's choice through WriteCallback.
 * The constructor builds and shows an AlertDialog, swaps in the custom layout and wires the two
 * buttons. onWriteClick passes non-empty input to onWrite, and onCancelClick calls onCancel.
 * Closing the dialog is left to the callback owner, through the public dialog field.
 */
package com.galveza.qy_nfc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.galveza.qy_nfc.IdRes;
import com.galveza.qy_nfc.LayoutRes;
import com.galveza.qy_nfc.StringRes;
import com.galveza.qy_nfc.StyleRes;

public class NfcWriteDialog {
    public AlertDialog dialog;
    public TextView titleView;
    public TextView confirmButton;
    public TextView cancelButton;
    public EditText inputView;
    public WriteCallback callback;

    public NfcWriteDialog(Context context, String title, WriteCallback callback){
        this.callback = callback;
        this.dialog = new AlertDialog.Builder(context, StyleRes.alertDialogStyle).create();
        // show() runs before setContentView, so the AlertDialog has already built its default
        // content, which the custom layout then replaces.
        this.dialog.show();
        Window window = this.dialog.getWindow();

        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.writeDialogLayout, null, false);

        window.setContentView(dialogView);

        // AlertDialog sets these flags when it finds no text field, which keeps the soft keyboard
        // away; clearing them lets the EditText take input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        titleView = window.findViewById(IdRes.dialogTitle);
        // The field named confirmButton holds the cancelButton view and triggers cancel;
        // cancelButton holds the writeButton view and triggers write.
        confirmButton = window.findViewById(IdRes.cancelButton);
        cancelButton = window.findViewById(IdRes.writeButton);

        inputView = window.findViewById(IdRes.input);
        // The hint is the inputHint string formatted with the title, and it is also reused as the
        // empty-input toast.
        inputView.setHint(String.format(AppResourceUtils.getResourceString(context, StringRes.inputHint), title));

        titleView.setText(title);

        confirmButton.setOnClickListener(this::onCancelClick);
        cancelButton.setOnClickListener((v)-> onWriteClick(context, v));
    }

    public final void onWriteClick(Context context, View view) {
        // Empty input shows the hint as a toast and leaves the dialog open without calling back.
        if (TextUtils.isEmpty(inputView.getText().toString())) {
            ToastUtil.getInstance().showShortToast(inputView.getHint());
            return;
        }
        if (callback != null) callback.onWrite(inputView.getText().toString());
    }

    public final void onCancelClick(View view) {
        if (callback != null) callback.onCancel();
    }

    public interface WriteCallback {
        void onWrite(String text);
        void onCancel();
    }
}
