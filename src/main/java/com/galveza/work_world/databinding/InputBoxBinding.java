/*
 * Keeps the views of an input box screen together: the RelativeLayout root, the InputBoxView, an
 * emoji picker and a ListView, each fixed in a final field at construction. getRoot returns the
 * RelativeLayout, so the whole layout is attached through that one view.
 */
package com.galveza.work_world.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.component.emoji.InputEmojiView;
import com.galveza.work_world.view.InputBoxView;

/**
 * InputBox 输入框，root 为 RelativeLayout。
 */
public final class InputBoxBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final InputBoxView inputBox;

    @NonNull
    public final InputEmojiView emojiView;

    @NonNull
    public final ListView listView;

    /**
     * Parameters bind by position, and every stored argument must already be inflated and
     * non-null.
     */
    public InputBoxBinding(
            @NonNull RelativeLayout rootView,
            @NonNull InputBoxView inputBox,
            @NonNull InputEmojiView emojiView,
            @NonNull LinearLayout linearLayout,
            @NonNull ListView listView) {
        this.rootView = rootView;
        this.inputBox = inputBox;
        this.emojiView = emojiView;
        this.listView = listView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
