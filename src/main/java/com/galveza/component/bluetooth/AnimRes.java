package com.galveza.component.bluetooth;

/**
 * Literal animation resource ids for the radar list transitions; 0 passed beside them means no
 * animation.
 */
public final class AnimRes {
    public static final int ANIM_ENTER = 2130772080;
    public static final int ANIM_EXIT = 2130772059;
}
