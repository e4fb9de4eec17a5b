/*
 * Listens to a RecyclerView in MessageCenterAltDetailActivity. When the user starts dragging it,
 * focus is taken from inputEditText and the soft keyboard is closed.
 */
package com.galveza.messagecenter.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.messagecenter.MessageCenterAltDetailActivity;

public class MessageDetailScrollListener extends RecyclerView.OnScrollListener {
    public final MessageCenterAltDetailActivity activity;

    public MessageDetailScrollListener(MessageCenterAltDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the dragging state acts here; the settling and idle states that follow a fling
        // leave focus and the keyboard alone.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.inputEditText.clearFocus();
            activity.closeSoftKeyboard();
        }
    }
}
