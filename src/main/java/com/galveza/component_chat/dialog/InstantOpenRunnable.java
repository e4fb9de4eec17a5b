/*
 * Opens a SmartDragLayout without animation: it posts an InstantScrollRunnable over the distance
 * from the current scroll to maxY and marks the layout Opening.
 */
package com.galveza.component_chat.dialog;

import com.galveza.component_chat.view.SmartDragLayout;

public class InstantOpenRunnable implements Runnable {
    public final SmartDragLayout dragLayout;

    public InstantOpenRunnable(SmartDragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    public void run() {
        int dy = dragLayout.maxY - dragLayout.getScrollY();
        dragLayout.post(new InstantScrollRunnable(dragLayout, dy));
        dragLayout.status = SmartDragLayout.DragStatus.Opening;
    }
}
