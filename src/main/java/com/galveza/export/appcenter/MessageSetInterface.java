/*
 * Callbacks for unread-count tips, resetting them, and a work-world availability flag.
 */
package com.galveza.export.appcenter;

public interface MessageSetInterface {
    void messageTipsFunction(int unreadCount);

    void resetTipsFunction();

    void hasWorkWorld(boolean isHasWorkWorld);
}
