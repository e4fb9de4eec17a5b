/*
 * Serializable holder for one content entry with app_key, title, content and last_modified values,
 * all kept as plain strings with a getter and setter each and no checking, so any of them may be
 * null until set.
 */
package com.galveza.qy_portal.data;

import java.io.Serializable;

public class DataContentItem implements Serializable {
    private String app_key;
    private String titleValue;
    private String contentValue;
    /**
     * Stored as text; no date format is parsed or enforced here.
     */
    private String last_modified;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getTitleValue() {
        return titleValue;
    }

    public void setTitleValue(String titleValue) {
        this.titleValue = titleValue;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }
}
