package com.galveza.view;

import android.content.Context;

/**
 * Confirmation dialog with the layout and buttons of AlertDialog (e.g. the prompt before clearing
 * a group's chat history).
 */
public class RadioAlertDialog extends AlertDialog {

    public RadioAlertDialog(Context context) {
        super(context);
    }
}
