package com.altano.coreflow.info.model;

/**
 * A field offered when sharing a record, and whether the receiver may read or edit it.
 */
public class InfoShare {

    private String id;
    private String title;
    private boolean read;
    private boolean edit;

    public InfoShare(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
