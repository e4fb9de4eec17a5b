package com.galveza.component_chat.models;

/** The name of a chat target (user or group targetId) changed; an open chat shows the new name. */
public class TitleEvent {
    public final String targetId;
    public final String name;

    public TitleEvent(String targetId, String name) {
        this.targetId = targetId;
        this.name = name;
    }
}
