/*
 * A themed, centered dialog with a tinted indeterminate progress bar and title and message lines;
 * create builds it and the two setters fill it.
 */
package com.galveza.qy_nfc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;

import com.galveza.qy_nfc.ColorRes;
import com.galveza.qy_nfc.IdRes;
import com.galveza.qy_nfc.LayoutRes;
import com.galveza.qy_nfc.StyleRes;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }


    /**
     * Each call makes a new dialog. setTipsTitle and setTipsMessage look up views on the dialog
     * they are called on.
     */
    public static LoadingDialog create(Context context) {
        LoadingDialog dialog = new LoadingDialog(context, StyleRes.loadingDialogStyle);
        dialog.setContentView(LayoutRes.loadingDialogLayout);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        ContentLoadingProgressBar loadingView = dialog.findViewById(IdRes.loadingProgress);
        // The tint color is read through the given context and applies only to the indeterminate
        // spinner.
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(ColorRes.loadingTintColor)));
        return dialog;
    }

    /**
     * Does nothing if the layout lacks the title view. Otherwise it sets the text and forces the
     * view visible, so the title keeps its layout-defined visibility until this is called.
     */
    public void setTipsTitle(String tipsTitle) {
        TextView titleTv = findViewById(IdRes.loadingTitle);
        if (titleTv != null) {
            titleTv.setText(tipsTitle);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like setTipsTitle, but for the message view.
     */
    public void setTipsMessage(String tipsMessage) {
        TextView contentTv = findViewById(IdRes.loadingMessage);
        if (contentTv != null) {
            contentTv.setText(tipsMessage);
            contentTv.setVisibility(View.VISIBLE);
        }
    }
}
