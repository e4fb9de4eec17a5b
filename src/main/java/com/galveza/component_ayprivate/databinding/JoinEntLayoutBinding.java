/*
 * Keeps direct references to the views of the join-enterprise layout. They are looked up once by
 * id when inflate builds the binding, so callers read fields instead of searching the tree again.
 * The private constructor makes inflate the only way to build one.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_ayprivate.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Views of the join-enterprise page (layout join_ent_layout_ayprivate).
 */
public final class JoinEntLayoutBinding implements ViewBinding {

    private final LinearLayout root;
    public final SwitchButton inviteSwitch;
    public final LinearLayout inviteLayout;
    public final EditText inviteCodeInput;
    public final View clearInviteCode;
    public final TextView inviteCodeError;
    public final TextView entNameText;
    public final View resultDivider;
    public final TextView roleLabel;
    public final TextView roleNameText;
    public final LinearLayout entNameLayout;
    public final EditText entNameInput;
    public final TextView entNameError;
    public final TextView submitButton;

    private JoinEntLayoutBinding(View view) {
        // The cast requires the layout's top view to be a LinearLayout; any other root type throws
        // ClassCastException here.
        root = (LinearLayout) view;
        // findViewById returns null for an id absent from the layout, so each public field is null
        // if its view is removed from the XML.
        inviteSwitch = view.findViewById(R.id.invite_switch);
        inviteLayout = view.findViewById(R.id.invite_layout);
        inviteCodeInput = view.findViewById(R.id.invite_code_input);
        clearInviteCode = view.findViewById(R.id.clear_invite_code);
        inviteCodeError = view.findViewById(R.id.invite_code_error);
        entNameText = view.findViewById(R.id.ent_name_text);
        resultDivider = view.findViewById(R.id.result_divider);
        roleLabel = view.findViewById(R.id.role_label);
        roleNameText = view.findViewById(R.id.role_name_text);
        entNameLayout = view.findViewById(R.id.ent_name_layout);
        entNameInput = view.findViewById(R.id.ent_name_input);
        entNameError = view.findViewById(R.id.ent_name_error);
        submitButton = view.findViewById(R.id.submit_button);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static JoinEntLayoutBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the caller must add getRoot() to a
        // container itself. The root's XML layout params are not resolved against a parent at this
        // point.
        return new JoinEntLayoutBinding(inflater.inflate(R.layout.join_ent_layout_ayprivate, null, false));
    }
}
