/*
 * Mutable event payload holding an entId and entName pair; both are set at construction and can be
 * replaced through the setters afterwards.
 */
package com.galveza.component_chat.event;

public class ChangeSpaceEvent {
    private String entId;
    private String entName;

    public ChangeSpaceEvent(String entId, String entName) {
        this.entId = entId;
        this.entName = entName;
    }

    public String getEntId() {
        return entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }
}
