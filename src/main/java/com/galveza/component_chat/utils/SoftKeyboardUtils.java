/*
 * Shows or hides the soft keyboard for one EditText, and does nothing if the field or the
 * InputMethodManager is null.
 */
package com.galveza.component_chat.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows and hides the soft keyboard for an input field. */
public class SoftKeyboardUtils {

    public static void showSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // The keyboard attaches to the focused view, so the field takes focus before the keyboard
        // is requested.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding works through the field's window token and hides the keyboard for that
            // window; flag 0 requests no special behaviour.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
