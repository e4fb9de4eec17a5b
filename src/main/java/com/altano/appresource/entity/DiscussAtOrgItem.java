package com.altano.appresource.entity;

import java.io.Serializable;

/**
 * A member, department or "all participants" entry offered by the @-mention org picker.
 */
public class DiscussAtOrgItem implements Serializable {

    private String id;
    private String name;
    private String type;
    private String avatar;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
