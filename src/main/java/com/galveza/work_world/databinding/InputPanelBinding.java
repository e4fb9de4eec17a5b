/*
 * Gives direct access to the views of a message input panel: an edit text, the icons voiceIcon,
 * atIcon, addIcon and cameraIcon, an emoji picker, a grid, an avatar image, title and hint texts,
 * a content frame, and send and close controls. The constructor fills fifteen final fields from
 * already-inflated views, and getRoot returns the outer LinearLayout, so callers attach the panel
 * through one view.
 */
package com.galveza.work_world.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.component.emoji.InputEmojiView;
import com.galveza.fontlib.IconTextView;
import com.galveza.work_world.view.AYWordTalkEditText;
import com.galveza.work_world.view.MyGridView;

/**
 * InputPanel 输入面板，root 为 LinearLayout。
 */
public final class InputPanelBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout inputLayout;

    @NonNull
    public final IconTextView voiceIcon;

    @NonNull
    public final IconTextView atIcon;

    @NonNull
    public final InputEmojiView emojiView;

    @NonNull
    public final IconTextView addIcon;

    @NonNull
    public final IconTextView cameraIcon;

    @NonNull
    public final MyGridView gridView;

    @NonNull
    public final AYWordTalkEditText editText;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView sendText;

    @NonNull
    public final ImageView closeImage;

    /**
     * Matching is purely positional: there are four LinearLayout and four IconTextView parameters,
     * three TextViews and two ImageViews, so reordering arguments of one type compiles yet binds
     * the wrong views.
     */
    public InputPanelBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout inputLayout,
            @NonNull LinearLayout linearLayout,
            @NonNull RelativeLayout relativeLayout,
            @NonNull IconTextView voiceIcon,
            @NonNull IconTextView atIcon,
            @NonNull InputEmojiView emojiView,
            @NonNull IconTextView addIcon,
            @NonNull IconTextView cameraIcon,
            @NonNull MyGridView gridView,
            @NonNull AYWordTalkEditText editText,
            @NonNull ImageView avatarImage,
            @NonNull TextView titleText,
            @NonNull LinearLayout linearLayout1,
            @NonNull TextView hintText,
            @NonNull FrameLayout contentFrame,
            @NonNull TextView sendText,
            @NonNull ImageView closeImage) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.voiceIcon = voiceIcon;
        this.atIcon = atIcon;
        this.emojiView = emojiView;
        this.addIcon = addIcon;
        this.cameraIcon = cameraIcon;
        this.gridView = gridView;
        this.editText = editText;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.hintText = hintText;
        this.contentFrame = contentFrame;
        this.sendText = sendText;
        this.closeImage = closeImage;
    }

    /**
     * Returns rootView, the constructor's first argument; this is the view a caller attaches or
     * sets as content.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
