/*
 * Closes a SmartDragLayout: it stops any running scroll, posts a ScrollAnimRunnable back to scroll
 * 0 at the shorter non-smooth duration, and marks the layout Closing.
 */
package com.galveza.component_chat.dialog;

import com.galveza.component_chat.view.SmartDragLayout;

public class CloseDragRunnable implements Runnable {
    public final SmartDragLayout dragLayout;

    public CloseDragRunnable(SmartDragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    public void run() {
        dragLayout.scroller.abortAnimation();
        // The offset is the negative of the current scroll, e.g. scrollY 500 gives -500.
        int dy = 0 - dragLayout.getScrollY();
        dragLayout.post(new ScrollAnimRunnable(dragLayout, dy, false));
        dragLayout.status = SmartDragLayout.DragStatus.Closing;
    }
}
