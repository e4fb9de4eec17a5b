package com.altano.appresource.entity.event;

/**
 * EventBus event: a share into a chat finished. The type is e.g. "share_msg_success"; msg is
 * the text the sharing screen received.
 */
public class ChatShareEvent {

    private final String type;
    private final String msg;

    public ChatShareEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
