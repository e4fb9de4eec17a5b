package com.galveza.component_chat.models;

/** One entry of a vote's more-menu: the text shown and the action (ATTEND, VOTE_REMIND, POSTER, DELETE_VOTE). */
public class VoteOperate {
    private String name;
    private String type;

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
}
