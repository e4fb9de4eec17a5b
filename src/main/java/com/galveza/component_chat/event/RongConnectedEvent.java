/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.galveza.component_chat.event;

public class RongConnectedEvent {

    public RongConnectedEvent() {
    }
}
