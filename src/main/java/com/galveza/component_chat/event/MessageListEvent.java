package com.galveza.component_chat.event;

import com.galveza.component_chat.models.ImMessageItem;

import java.util.ArrayList;

/** Sticky: the favourite images handed to the picture pager before it opens. */
public class MessageListEvent {
    private final ArrayList<ImMessageItem> messageItems;

    public MessageListEvent(ArrayList<ImMessageItem> messageItems) {
        this.messageItems = messageItems;
    }

    public ArrayList<ImMessageItem> getMessageItems() {
        return messageItems;
    }
}
