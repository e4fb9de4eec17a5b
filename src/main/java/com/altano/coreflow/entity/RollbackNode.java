package com.altano.coreflow.entity;

/**
 * A node a flow can be rolled back to: its id, its key (the todo node) and title.
 */
public class RollbackNode {

    private String id;
    private String key;
    private String title;

    /** The text a choice list shows for this node. */
    @Override
    public String toString() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
