package com.altano.coreflow.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * Lets the user pick one of the record's print templates; the choice goes to the listener.
 * alertDialog and dialog are the same dialog.
 */
public class PrintTemplateDialog {

    /** Receives the chosen template; implement either method. */
    public interface DialogListener {
        default void onTemplateSelected(String template) {
            downloadAttachment(template);
        }

        default void downloadAttachment(String template) {
        }
    }

    public final AlertDialog alertDialog;
    public final AlertDialog dialog;

    public PrintTemplateDialog(Context context, List<String> templates, DialogListener listener) {
        String[] items = templates.toArray(new String[0]);
        alertDialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.onTemplateSelected(items[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                .create();
        dialog = alertDialog;
    }
}
