package com.altano.appresource.entity.event;

/**
 * EventBus event: the number of unread chat messages changed.
 */
public class UnreadCountChangeEvent {

    private final int count;

    public UnreadCountChangeEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
