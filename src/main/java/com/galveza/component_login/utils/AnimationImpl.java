/*
 * Animation listener with empty start and repeat defaults, so a lambda supplies only
 * onAnimationEnd.
 */
package com.galveza.component_login.utils;

import android.view.animation.Animation;

public interface AnimationImpl extends Animation.AnimationListener {

    @Override
    default void onAnimationRepeat(Animation animation) {
    }

    @Override
    default void onAnimationStart(Animation animation) {
    }
}
