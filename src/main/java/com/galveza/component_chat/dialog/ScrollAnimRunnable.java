/*
 * Starts a vertical scroll of distance on the layout's scroller and requests a redraw on the next
 * animation frame. Smooth scrolls use the layout's full duration and the rest use 80% of it, e.g.
 * 400 ms becomes 320 ms after the int cast.
 */
package com.galveza.component_chat.dialog;

import androidx.core.view.ViewCompat;

import com.galveza.component_chat.view.SmartDragLayout;

public class ScrollAnimRunnable implements Runnable {
    public final SmartDragLayout layout;
    public final int distance;
    public final boolean smooth;

    public ScrollAnimRunnable(SmartDragLayout layout, int distance, boolean smooth) {
        this.layout = layout;
        this.distance = distance;
        this.smooth = smooth;
    }

    @Override
    public void run() {
        layout.scroller.startScroll(layout.getScrollX(), layout.getScrollY(), 0, distance,
                (int) (smooth ? layout.duration : layout.duration * 0.8f));
        ViewCompat.postInvalidateOnAnimation(layout);
    }
}
