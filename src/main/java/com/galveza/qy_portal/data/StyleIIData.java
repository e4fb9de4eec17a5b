package com.galveza.qy_portal.data;

/**
 * One card of an app-content component in style "2": title and content already resolved
 * from the record, the record itself (InfoData or FlowData) and, for flows, the primary key shown
 * as the detail title.
 */
public class StyleIIData {

    private String title;
    private String content;
    private Object data;
    private String primaryKey;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
