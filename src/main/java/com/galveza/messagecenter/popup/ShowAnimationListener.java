package com.galveza.messagecenter.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the banner's fade-in: the banner is fully shown and its auto-dismiss timer runs.
 */
public class ShowAnimationListener extends AnimatorListenerAdapter {

    private final PopupNotificationManager2 manager;

    public ShowAnimationListener(PopupNotificationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (manager.container != null) {
            manager.container.setAlpha(1f);
        }
        if (manager.showing) {
            manager.scheduleAutoDismiss(manager.displayDuration);
        }
    }
}
