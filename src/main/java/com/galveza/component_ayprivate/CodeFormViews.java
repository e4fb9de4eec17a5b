package com.galveza.component_ayprivate;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Views of the code form shared by the bind, verify and two-step pages (layout
 * code_form_ayprivate): a hint, the account input (phone or email), the code input with its
 * get-code button and the submit button. The page callbacks name the get-code button getCodeBtn,
 * getCodeView or tvGetCode; all three are the same button.
 */
public class CodeFormViews {

    public final View root;
    public final TextView hintText;
    public final EditText accountInput;
    public final EditText codeInput;
    public final TextView getCodeBtn;
    public final TextView getCodeView;
    public final TextView tvGetCode;
    public final TextView submitButton;

    public CodeFormViews(Activity activity) {
        root = activity.getLayoutInflater().inflate(R.layout.code_form_ayprivate, null, false);
        hintText = root.findViewById(R.id.code_form_hint);
        accountInput = root.findViewById(R.id.code_form_account);
        codeInput = root.findViewById(R.id.code_form_code);
        getCodeBtn = root.findViewById(R.id.code_form_get_code);
        getCodeView = getCodeBtn;
        tvGetCode = getCodeBtn;
        submitButton = root.findViewById(R.id.code_form_submit);
    }
}
