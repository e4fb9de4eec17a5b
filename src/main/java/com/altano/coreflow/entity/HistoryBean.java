/*
 * Holds one entry of a record's history as plain string fields with getters and setters and no
 * logic; HistoryActivity receives a list of them from its history request and hands each to a
 * HistoryView. The snake_case field names carry through to the accessor names, as in
 * getHistory_id, so any bean-style mapping sees those same names.
 */
package com.altano.coreflow.entity;

/**
 * One change in a record's history: who (modifier), when (date), on which node, through which
 * channel, and whether it changed history fields (is_history_field "1").
 */
public class HistoryBean {

    private String history_id;
    private String title;
    private String status;
    /**
     * Kept as the string received; nothing here parses or formats it.
     */
    private String date;
    private String channel;
    private String node_name;
    private String modifier_id;
    private String modifier_name;
    private String tag_title;
    /**
     * A string rather than a boolean; the class comment gives "1" as the marker for an entry with
     * field history.
     */
    private String is_history_field;
    /**
     * Stored as received, with no parsing here.
     */
    private String extendInfo;

    public String getHistory_id() {
        return history_id;
    }

    public void setHistory_id(String history_id) {
        this.history_id = history_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public String getModifier_id() {
        return modifier_id;
    }

    public void setModifier_id(String modifier_id) {
        this.modifier_id = modifier_id;
    }

    public String getModifier_name() {
        return modifier_name;
    }

    public void setModifier_name(String modifier_name) {
        this.modifier_name = modifier_name;
    }

    public String getTag_title() {
        return tag_title;
    }

    public void setTag_title(String tag_title) {
        this.tag_title = tag_title;
    }

    public String getIs_history_field() {
        return is_history_field;
    }

    public void setIs_history_field(String is_history_field) {
        this.is_history_field = is_history_field;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
