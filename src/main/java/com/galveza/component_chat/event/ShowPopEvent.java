/*
 * Event carrying a single public show flag set at construction.
 */
package com.galveza.component_chat.event;

public class ShowPopEvent {
    public boolean isShow;

    public ShowPopEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
