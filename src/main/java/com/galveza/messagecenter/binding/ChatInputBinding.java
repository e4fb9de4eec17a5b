/*
 * Holds typed references to a chat input layout: a LinearLayout root, an input box, a swipe
 * recycler list and an emoji panel. Nothing is inflated or looked up here, so callers must pass
 * views taken from one already-inflated tree.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.component.emoji.InputEmojiView;
import com.galveza.messagecenter.view.InputBoxViewEx;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class ChatInputBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final InputBoxViewEx inputBox;

    @NonNull
    public final AYSwipeRecyclerView recyclerView;

    @NonNull
    public final InputEmojiView emojiView;

    /**
     * Each reference is stored exactly as given. No check beyond the NonNull annotations takes
     * place.
     */
    public ChatInputBinding(@NonNull LinearLayout root, @NonNull InputBoxViewEx inputBox, @NonNull AYSwipeRecyclerView recyclerView, @NonNull InputEmojiView emojiView) {
        this.root = root;
        this.inputBox = inputBox;
        this.recyclerView = recyclerView;
        this.emojiView = emojiView;
    }

    /**
     * Returns the LinearLayout root, so anything using the ViewBinding contract gets the whole
     * tree.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
