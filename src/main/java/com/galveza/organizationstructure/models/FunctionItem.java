package com.galveza.organizationstructure.models;

/**
 * An app function found by the chat search ("functionality" in the search reply). status is the
 * subscription state of a system notice function: "1" subscribed, anything else not.
 */
public class FunctionItem {

    private String id;
    private String name;
    private String avatar;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
