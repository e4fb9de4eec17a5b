/*
 * Recolors the bind-email screen's get-code button each time the watched text changes. The enabled
 * color is shown only for text that the activity's isEmail check accepts. Only the text color
 * changes here, never the button's clickability.
 */
package com.galveza.component_ayprivate;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class BindEmailTextWatcher implements TextWatcher {
    private final BindEmailActivity bindEmailActivity;

    public BindEmailTextWatcher(BindEmailActivity bindEmailActivity) {


        this.bindEmailActivity = bindEmailActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // While canSendCode is false, such as during a running countdown, the color is left
        // exactly as it is.
        if (bindEmailActivity.canSendCode) {
            // Empty input gets the disabled color without calling isEmail at all.
            if (TextUtils.isEmpty(s.toString())) {
                bindEmailActivity.binding.getCodeBtn.setTextColor(bindEmailActivity.getResources().getColor(ColorRes.disabledText));
            } else if (bindEmailActivity.isEmail(s.toString())) {
                bindEmailActivity.binding.getCodeBtn.setTextColor(bindEmailActivity.getResources().getColor(ColorRes.enabledText));
            } else {
                bindEmailActivity.binding.getCodeBtn.setTextColor(bindEmailActivity.getResources().getColor(ColorRes.disabledText));
            }
        }
    }
}
