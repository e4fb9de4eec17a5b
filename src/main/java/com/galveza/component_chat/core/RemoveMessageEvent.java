package com.galveza.component_chat.core;

import io.rong.imkit.model.UIMessage;

/** A notice message was deleted; lists showing it drop it. */
public class RemoveMessageEvent {
    private final UIMessage message;

    public RemoveMessageEvent(UIMessage message) {
        this.message = message;
    }

    public UIMessage getMessage() {
        return message;
    }
}
