/*
 * Shows the delete icon only while the field is focused and non-empty, otherwise GONE; this
 * replaces any existing focus listener, and typing alone does not update the icon.
 */
package com.galveza.component_login.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class DelectIconStateChangeUtil {
    public static void changeDeleteIconStateWithFocus(EditText editText, View deleteIcon) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
        });
    }
}
