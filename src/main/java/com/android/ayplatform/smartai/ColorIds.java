package com.android.ayplatform.smartai;

import com.android.ayplatform.R;

/**
 * Colours of the smart-AI message list, by resource name.
 */
public final class ColorIds {
    public static final int receiveText = R.color.receive_text_smartai;
    public static final int sendText = R.color.send_text_smartai;
    public static final int divider = R.color.divider_smartai;
    public static final int ripple_background = R.color.ripple_background_smartai;
}
