/*
 * Models a flow's history as plain nested holders: each FlowHistory is one node with its title,
 * type and two timestamps, holding a list of OperateBean actions, and each action holds a list of
 * DataBean field changes. Nothing here computes or validates; every value is stored and returned
 * as given. The operate list starts empty, while an action's ccUser and data lists start null
 * until set, so readers can loop over operate directly but must null-check those two. All times
 * are strings, so no ordering or formatting happens in these classes.
 */
package com.altano.coreflow.workflow.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a flow's history: its title and type, when it was entered and finished, and what
 * was done on it (operate), each with the changed fields (data).
 */
public class FlowHistory {

    private String title;
    private String type;
    private String created_at;
    private String finished_at;
    /**
     * Initialised empty so a node with no actions iterates to nothing; setOperate stores the given
     * list itself, which may be null.
     */
    private List<OperateBean> operate = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getFinished_at() {
        return finished_at;
    }

    public void setFinished_at(String finished_at) {
        this.finished_at = finished_at;
    }

    public List<OperateBean> getOperate() {
        return operate;
    }

    public void setOperate(List<OperateBean> operate) {
        this.operate = operate;
    }

    /**
     * An action on the node: who handled it (handler), what was done (status) and said
     * (message), from where to where, and the changed fields.
     */
    public static class OperateBean {
        /**
         * A free string; no set of allowed statuses is enforced here.
         */
        private String status;
        private String handler;
        /**
         * Kept separately from handler; nothing ties the name to the id-like value, so each must
         * be set on its own.
         */
        private String handler_name;
        private String from;
        private String from_name;
        /**
         * Only the source side has a node field; the target side has just to and to_name.
         */
        private String from_node;
        private String to;
        private String to_name;
        private String modifier;
        /**
         * Set independently of modifier; neither setter updates the other.
         */
        private String modifier_id;
        private String agentName;
        /**
         * Starts null, unlike the outer operate list, so an action that never received this list
         * yields null rather than an empty list.
         */
        private List<String> ccUser;
        private String message;
        private String last_modified;
        /**
         * An opaque string; no parsing of its content happens in this class.
         */
        private String extendInfo;
        /**
         * Starts null, so code looping over an action's field changes must check for null first.
         */
        private List<DataBean> data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getHandler() {
            return handler;
        }

        public void setHandler(String handler) {
            this.handler = handler;
        }

        public String getHandler_name() {
            return handler_name;
        }

        public void setHandler_name(String handler_name) {
            this.handler_name = handler_name;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFrom_name() {
            return from_name;
        }

        public void setFrom_name(String from_name) {
            this.from_name = from_name;
        }

        public String getFrom_node() {
            return from_node;
        }

        public void setFrom_node(String from_node) {
            this.from_node = from_node;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getTo_name() {
            return to_name;
        }

        public void setTo_name(String to_name) {
            this.to_name = to_name;
        }

        public String getModifier() {
            return modifier;
        }

        public void setModifier(String modifier) {
            this.modifier = modifier;
        }

        public String getModifier_id() {
            return modifier_id;
        }

        public void setModifier_id(String modifier_id) {
            this.modifier_id = modifier_id;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public List<String> getCcUser() {
            return ccUser;
        }

        public void setCcUser(List<String> ccUser) {
            this.ccUser = ccUser;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getLast_modified() {
            return last_modified;
        }

        public void setLast_modified(String last_modified) {
            this.last_modified = last_modified;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }
    }

    /**
     * A changed field of an action: its name and type, and old and new value.
     */
    public static class DataBean {
        /**
         * Every part of a field change, including its type, is held as text.
         */
        private String field_name;
        private String field_type;
        private String oldValue;
        /**
         * Both values are strings whatever field_type says, so a typed value is only ever held
         * here in text form.
         */
        private String newValue;

        public String getField_name() {
            return field_name;
        }

        public void setField_name(String field_name) {
            this.field_name = field_name;
        }

        public String getField_type() {
            return field_type;
        }

        public void setField_type(String field_type) {
            this.field_type = field_type;
        }

        public String getOldValue() {
            return oldValue;
        }

        public void setOldValue(String oldValue) {
            this.oldValue = oldValue;
        }

        public String getNewValue() {
            return newValue;
        }

        public void setNewValue(String newValue) {
            this.newValue = newValue;
        }
    }
}
