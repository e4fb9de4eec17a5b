package com.android.ayplatform.smartai;

import com.android.ayplatform.R;

/**
 * Bubble and avatar drawables of the smart-AI message list, by resource name.
 */
public final class DrawableIds {
    public static final int sendBubble = R.drawable.send_bubble_smartai;
    public static final int sendBubbleDark = R.drawable.send_bubble_dark_smartai;
    public static final int receiveBubble = R.drawable.receive_bubble_smartai;
    public static final int receiveBubbleDark = R.drawable.receive_bubble_dark_smartai;
    public static final int avatar_placeholder = R.drawable.avatar_placeholder;
}
