/*
 * Opens a SmartDragLayout with animation: it posts a full-duration ScrollAnimRunnable over the
 * distance from the current scroll to maxY and marks the layout Opening.
 */
package com.galveza.component_chat.dialog;

import com.galveza.component_chat.view.SmartDragLayout;

public class SmoothOpenRunnable implements Runnable {
    public final SmartDragLayout dragLayout;

    public SmoothOpenRunnable(SmartDragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    public void run() {
        int dy = dragLayout.maxY - dragLayout.getScrollY();
        dragLayout.post(new ScrollAnimRunnable(dragLayout, dy, true));
        dragLayout.status = SmartDragLayout.DragStatus.Opening;
    }

}
