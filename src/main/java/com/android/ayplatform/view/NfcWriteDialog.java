package com.android.ayplatform.view;

import android.content.Context;

/**
 * Asks for the text to write to an NFC tag, through the NFC module's write dialog. showDialog
 * opens it; the commit and cancel buttons report to the listener, which closes it.
 */
public class NfcWriteDialog {
    private final Context context;
    private final String title;
    private final OnDialogCommitListener listener;
    private com.galveza.qy_nfc.view.NfcWriteDialog dialog;

    public NfcWriteDialog(Context context, String title, OnDialogCommitListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void showDialog() {
        // The NFC module's dialog shows itself as it is built.
        dialog = new com.galveza.qy_nfc.view.NfcWriteDialog(context, title, new com.galveza.qy_nfc.view.NfcWriteDialog.WriteCallback() {
            @Override
            public void onWrite(String text) {
                listener.onWriteCommit(text);
            }

            @Override
            public void onCancel() {
                listener.onWriteCancel();
            }
        });
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dialog.dismiss();
        }
    }

    public interface OnDialogCommitListener {
        void onWriteCommit(String content);

        void onWriteCancel();
    }
}
