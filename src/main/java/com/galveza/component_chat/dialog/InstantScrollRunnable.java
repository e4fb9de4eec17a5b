/*
 * Starts a zero-duration scroll by distance on the layout's scroller, so the first offset
 * computation lands on the target. It then requests a redraw with postInvalidate, which may be
 * called from any thread.
 */
package com.galveza.component_chat.dialog;

import com.galveza.component_chat.view.SmartDragLayout;

public class InstantScrollRunnable implements Runnable {
    public final SmartDragLayout layout;
    public final int distance;

    public InstantScrollRunnable(SmartDragLayout layout, int distance) {
        this.layout = layout;
        this.distance = distance;
    }

    @Override
    public void run() {
        layout.scroller.startScroll(layout.getScrollX(), layout.getScrollY(), 0, distance, 0);
        layout.postInvalidate();
    }
}
