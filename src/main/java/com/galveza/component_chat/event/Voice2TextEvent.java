package com.galveza.component_chat.event;

import io.rong.imkit.model.UIMessage;

/**
 * A voice message at position of the chat list started (finished false) or ended (finished true)
 * its conversion to text; the chat list redraws that row and keeps it in view.
 */
public class Voice2TextEvent {
    public final int position;
    public final UIMessage message;
    public final boolean finished;

    public Voice2TextEvent(int position, UIMessage message, boolean finished) {
        this.position = position;
        this.message = message;
        this.finished = finished;
    }
}
