/*
 * Holds the keyword and time bounds of a history search as three plain strings with no logic.
 */
package com.altano.coreflow.entity;

/**
 * The history search conditions sent with a history request.
 */
public class HistorySearchBean {

    private String keyword;
    /**
     * Both bounds are unparsed strings; either one may be left null.
     */
    private String startTime;
    private String endTime;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
