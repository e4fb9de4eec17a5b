package com.galveza.captcha.utils;

import android.app.Activity;
import android.content.Context;

import com.galveza.captcha.imp.OnCaptchaEventListener;
import com.galveza.captcha.widget.BlockPuzzleDialog;
import com.galveza.captcha.widget.TextCaptchaDialog;

/**
 * Opens the captcha dialog of the configured verify type.
 */
public final class VerifyDialogUtils {

    public static final VerifyDialogUtils INSTANCE = new VerifyDialogUtils();

    /** Verify type of the typed-character captcha; any other type is the slider puzzle. */
    public static final String TYPE_CHAR = "char";

    private VerifyDialogUtils() {
    }

    /**
     * Shows a character captcha for type "char", else a slider puzzle. Nothing opens for a null or
     * finishing activity.
     */
    public void startVerifyDialog(Context context, String type, OnCaptchaEventListener listener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (TYPE_CHAR.equals(type)) {
            TextCaptchaDialog dialog = new TextCaptchaDialog(context);
            dialog.setOnTextCaptchaDialogListener(listener);
            dialog.show();
        } else {
            BlockPuzzleDialog dialog = new BlockPuzzleDialog(context);
            dialog.setOnBlockPuzzleDialogListener(listener);
            dialog.show();
        }
    }
}
