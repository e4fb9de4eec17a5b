package com.android.ayplatform.smartai.data;

/**
 * Side of a chat message: sent by the user (right bubble) or received from the AI (left bubble).
 */
public enum MessageDirection {
    SEND_DIRECTION,
    RECEIVE_DIRECTION
}
