package com.altano.appresource.entity.event;

/**
 * EventBus event carrying a text and a code. The code (left) says what the text means, e.g.
 * 130 show back, 131 show avatar, 132 page title, 887 share picture, 888/889 show/hide share.
 */
public class ReceivedMessageEvent {

    private final String message;
    private final int left;

    public ReceivedMessageEvent(String message, int left) {
        this.message = message;
        this.left = left;
    }

    public String getMessage() {
        return message;
    }

    public int getLeft() {
        return left;
    }
}
