/*
 * Bottom sheet dialog that hosts a full-screen text editor for chat input and hands its text back
 * to a RongExtension input box when it closes. A cancel hides the sheet through its behavior
 * instead of dismissing directly. The hidden-state callback set up in FullInputShowListener then
 * copies the text back through commitAndDismiss, which also closes the dialog.
 */
package com.galveza.component_chat.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.utils.SoftKeyboardUtils;
import com.galveza.view.AYEditText;

import io.rong.imkit.conversation.extension.RongExtension;

public class FullInputDialog extends BottomSheetDialog {


    public final Context context;
    public final static int DEFAULT_FLAG = 0;

    public FullInputDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    /**
     * A null editText returns at once, so nothing is copied and nothing closes. Otherwise focus is
     * taken before the keyboard is hidden, and the text goes to the Rong input with its cursor at
     * the end. The dialog closes 200 ms later through the edit text's own handler.
     */
    public final void commitAndDismiss(RongExtension rongExtension, AYEditText editText) {

        if (editText == null) {
            return;
        }
        editText.requestFocus();
        SoftKeyboardUtils.hideKeyboard(editText);
        if (rongExtension != null && rongExtension.getInputEditText() != null && editText.getText() != null) {
            String text = editText.getText().toString();
            rongExtension.getInputEditText().setText(text);
            rongExtension.getInputEditText().setSelection(text.length()); //主动平移光标到末尾
        }
        editText.postDelayed(() -> dismissSelf(), 200);


    }

    private void dismissSelf() {
        this.dismiss();
    }

    /**
     * A cancel, such as from a back press, only moves the sheet to the hidden state when a
     * behavior exists. Closing is left to whatever reacts to that state.
     */
    @Override
    public void cancel() {
        if (getBehavior() != null)
            getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
    }


    @Override
    public void show() {

        // Showing is skipped silently unless the constructor was given an Activity context.
        if (!(context instanceof Activity))
            return;

        super.show();

    }
}
