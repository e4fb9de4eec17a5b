package com.android.ayplatform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galveza.qy_nfc.IdRes;
import com.galveza.qy_nfc.LayoutRes;
import com.galveza.qy_nfc.StyleRes;

/**
 * Centred waiting dialog with a spinner, a top line and a smaller bottom line. It uses the NFC
 * loading dialog's layout and theme.
 */
public class HintDialog extends Dialog {

    public HintDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public static HintDialog create(Context context) {
        HintDialog dialog = new HintDialog(context, StyleRes.loadingDialogStyle);
        dialog.setContentView(LayoutRes.loadingDialogLayout);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public void setTopText(String text) {
        TextView topView = findViewById(IdRes.loadingTitle);
        topView.setText(text);
    }

    public void setBottomText(String text) {
        TextView bottomView = findViewById(IdRes.loadingMessage);
        bottomView.setText(text);
    }
}
