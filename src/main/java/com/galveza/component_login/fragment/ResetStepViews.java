package com.galveza.component_login.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galveza.component_login.R;

/**
 * Views of one legacy reset-password step (qy_login_fragment_reset_step): a title, one or two
 * inputs and a next button.
 */
final class ResetStepViews {
    final View root;
    final TextView title;
    final EditText input;
    final EditText input2;
    final TextView next;

    ResetStepViews(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.qy_login_fragment_reset_step, container, false);
        title = root.findViewById(R.id.reset_step_title);
        input = root.findViewById(R.id.reset_step_input);
        input2 = root.findViewById(R.id.reset_step_input2);
        next = root.findViewById(R.id.reset_step_next);
        // Each step is added on top of the previous one, so it must not let touches through.
        root.setClickable(true);
    }
}
