/*
 * Loading dialog built from a fixed progress layout with an optional message line; createDialog
 * configures each new instance and stores the latest one in a shared static field.
 */
package com.galveza.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.altano.appresource.R;

public class CustomProgressDialog extends AppCompatDialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Overwritten by every createDialog call, so it refers only to the most recent dialog.
     */
    public static CustomProgressDialog customProgressDialog = null;

    public static CustomProgressDialog createDialog(Context context) {
        customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.qy_view_custom_progress_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        customProgressDialog.getWindow().setDimAmount(0f);
        return customProgressDialog;
    }

    /**
     * Activity销毁时调用，隐藏Dialog。
     */
    public void clearWhenActivityDestroy() {
        // hide() only makes the window invisible; the dialog is not dismissed.
        hide();
    }

    public void setMessage(String message) {
        // Null when no content is set yet or the layout lacks this id, in which case the call does
        // nothing.
        TextView textView = findViewById(R.id.id_tv_loadingmsg);
        if (textView != null) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
