/*
 * Event object pairing an optional IM Message with an int tag that receivers switch on;
 * QRCODE_SCAN_ENENT is the only tag defined here.
 */
package com.altano.appresource.entity.event;

import io.rong.imlib.model.Message;

public class CommonEvent {
    private Message message;
    private int messageTag;
    public static final int QRCODE_SCAN_ENENT = 1000;

    public CommonEvent(Message message, int messageTag) {
        this.message = message;
        this.messageTag = messageTag;
    }

    /**
     * Leaves message null, so a receiver of a tag-only event must check getMessage before using
     * it.
     */
    public CommonEvent(int messageTag) {
        this.messageTag = messageTag;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getMessageTag() {
        return messageTag;
    }

    public void setMessageTag(int messageTag) {
        this.messageTag = messageTag;
    }
}
