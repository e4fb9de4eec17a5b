/*
 * Holds the views of a chat input row, a LinearLayout root with TextViews and an EditText, as
 * final public fields that the constructor sets once. getRoot returns the root so the class meets
 * the ViewBinding contract.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ChatInputBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView chatInputSendText;

    @NonNull
    public final TextView chatInputVoiceText;

    @NonNull
    public final EditText chatInputSendEditText;

    // The second view is accepted but not kept.
    public ChatInputBinding(@NonNull LinearLayout rootView,
                            @NonNull TextView chatInputEditText,
                            @NonNull TextView chatInputSendText,
                            @NonNull TextView chatInputVoiceText,
                            @NonNull EditText chatSendEditText) {
        this.rootView = rootView;
        this.chatInputSendText = chatInputSendText;
        this.chatInputVoiceText = chatInputVoiceText;
        // The last constructor argument, chatSendEditText, is stored under the field name
        // chatInputSendEditText.
        this.chatInputSendEditText = chatSendEditText;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the constructor's LinearLayout typed as View, so a caller that needs
        // LinearLayout methods reads rootView instead.
        return rootView;
    }
}
