/*
 * Holds ready references to the views of a chat input panel, so code that drives the panel reaches
 * each child through a field instead of a lookup. The constructor takes every view already
 * inflated and stores thirteen of them, the root included, in final fields; getRoot returns the
 * outer LinearLayout so the panel can be attached as one view.
 */
package com.galveza.work_world.databinding;

import android.view.View;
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
 * ChatPanel 聊天输入面板，root 为 LinearLayout。
 */
public final class ChatPanelBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final AYWordTalkEditText editText;

    @NonNull
    public final MyGridView gridView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final IconTextView voiceIcon;

    @NonNull
    public final IconTextView emojiIcon;

    @NonNull
    public final InputEmojiView emojiView;

    @NonNull
    public final TextView sendText;

    @NonNull
    public final RelativeLayout panelLayout;

    @NonNull
    public final TextView countText;

    @NonNull
    public final ImageView closeIcon;

    /**
     * Arguments bind by position alone, and many share a type (four LinearLayouts, three
     * TextViews, and two each of RelativeLayout, ImageView and IconTextView), so swapping two
     * same-typed arguments at the call site still compiles but points fields at the wrong views.
     */
    public ChatPanelBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout bottomLayout,
            @NonNull AYWordTalkEditText editText,
            @NonNull MyGridView gridView,
            @NonNull LinearLayout linearLayout,
            @NonNull ImageView imageView,
            @NonNull RelativeLayout relativeLayout,
            @NonNull TextView titleText,
            @NonNull IconTextView voiceIcon,
            @NonNull IconTextView emojiIcon,
            @NonNull InputEmojiView emojiView,
            @NonNull LinearLayout linearLayout1,
            @NonNull TextView sendText,
            @NonNull RelativeLayout panelLayout,
            @NonNull TextView countText,
            @NonNull ImageView closeIcon) {
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.editText = editText;
        this.gridView = gridView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.voiceIcon = voiceIcon;
        this.emojiIcon = emojiIcon;
        this.emojiView = emojiView;
        this.sendText = sendText;
        this.panelLayout = panelLayout;
        this.countText = countText;
        this.closeIcon = closeIcon;
    }

    /**
     * Returns the LinearLayout passed first to the constructor; this is the view a caller attaches
     * or sets as content.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
