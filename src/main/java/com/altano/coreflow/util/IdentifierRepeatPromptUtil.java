package com.altano.coreflow.util;

import android.app.AlertDialog;
import android.content.Context;

import com.altano.coreflow.R;

/**
 * Tells the user that an identifier (auto number) value is already taken. Where the user may set
 * the number, the prompt says to change it or continue; otherwise that a new number will be
 * assigned. Continue calls ok, dismissing calls cancel.
 */
public class IdentifierRepeatPromptUtil {

    public interface PromptCallback {
        void ok();

        void cancel();
    }

    public static void showPrompt(Context context, boolean canWrite, final PromptCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.identifier_repeat_title)
                .setMessage(canWrite ? R.string.identifier_repeat_writable : R.string.identifier_repeat_readonly)
                .setPositiveButton(R.string.identifier_repeat_continue, (dialog, which) -> callback.ok())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.cancel())
                .setOnCancelListener(dialog -> callback.cancel())
                .show();
    }
}
