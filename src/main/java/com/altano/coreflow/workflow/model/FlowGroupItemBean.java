package com.altano.coreflow.workflow.model;

/**
 * A group header of a grouped workflow list.
 */
public class FlowGroupItemBean {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
