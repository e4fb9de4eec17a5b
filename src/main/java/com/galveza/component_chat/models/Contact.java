/*
 * Being Serializable, a picked colleague can travel as an Intent or Bundle extra. The no-arg
 * constructor leaves id, name and avatar null until the setters fill them.
 */
package com.galveza.component_chat.models;

import java.io.Serializable;

/** A colleague picked in a member search: the user's id and name. */
public class Contact implements Serializable {
    private String id;
    private String name;
    private String avatar;

    public Contact() {
    }

    public Contact(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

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
}
