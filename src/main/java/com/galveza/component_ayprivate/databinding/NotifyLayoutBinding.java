/*
 * Keeps the test-push page's input field and send button, found by id once when inflate builds the
 * binding.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_ayprivate.R;

/**
 * Views of the test-push page (layout notify_layout_ayprivate).
 */
public final class NotifyLayoutBinding implements ViewBinding {

    private final LinearLayout root;
    public final EditText contentInput;
    public final TextView sendButton;

    private NotifyLayoutBinding(View view) {
        // Needs a LinearLayout as the layout's root, or the cast throws.
        root = (LinearLayout) view;
        contentInput = view.findViewById(R.id.content_input);
        sendButton = view.findViewById(R.id.send_button);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static NotifyLayoutBinding inflate(LayoutInflater inflater) {
        // Returns a detached view tree; the caller adds getRoot() to its container.
        return new NotifyLayoutBinding(inflater.inflate(R.layout.notify_layout_ayprivate, null, false));
    }
}
