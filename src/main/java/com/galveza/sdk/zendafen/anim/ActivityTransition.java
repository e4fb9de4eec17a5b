package com.galveza.sdk.zendafen.anim;

import com.galveza.sdk.zendafen.R;

/**
 * Window animations used when an applet page is closed.
 */
public final class ActivityTransition {

    private ActivityTransition() {
    }

    public static int enterAnim() {
        return R.anim.zendafen_fade_in;
    }

    public static int exitAnim() {
        return R.anim.zendafen_slide_out_bottom;
    }
}
