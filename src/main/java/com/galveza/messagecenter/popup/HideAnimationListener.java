package com.galveza.messagecenter.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the banner's fade-out: the banner leaves the window and the next queued notification, if
 * any, is shown.
 */
public class HideAnimationListener extends AnimatorListenerAdapter {

    private final PopupNotificationManager2 manager;

    public HideAnimationListener(PopupNotificationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (manager.container != null) {
            manager.container.animate().setListener(null);
        }
        // A banner shown again while fading out stays.
        if (manager.showing) {
            return;
        }
        try {
            if (manager.container != null && manager.container.isAttachedToWindow()) {
                manager.windowManager.removeViewImmediate(manager.container);
            }
            manager.showNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
