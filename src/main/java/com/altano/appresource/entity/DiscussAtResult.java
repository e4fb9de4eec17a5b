package com.altano.appresource.entity;

/**
 * One @-mention put into a comment: the target id and type, and the markup that is sent for it,
 * e.g. "@[Name](at:id)(type:member)".
 */
public class DiscussAtResult {

    private final String id;
    private final String type;
    private final String text;

    public DiscussAtResult(String id, String type, String text) {
        this.id = id;
        this.type = type;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
