/*
 * Event carrying one loading flag, readable through the public field or isLoading().
 */
package com.galveza.component_chat.event;

public class RongGetMessageEvent {
    public boolean isLoading = false;

    public RongGetMessageEvent(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }
}
