/*
 * Holds a decoded location tree: status, code and message describe the reply, and data lists the
 * root nodes. Each Data node has an id, a title and its children in next, which uses the same
 * type, so the tree can nest to any depth. Both classes are default-constructed beans with
 * property-named accessors for a JSON mapper.
 */
package com.galveza.iot.models;

import java.util.List;

/**
 * Reply of api/iot/category/tree and api/iot/category/custom/tree: the location tree under "data".
 */
public class DataTreeBean {
    private int status;
    private int code;
    private String message;
    /**
     * Root level of the tree; null if the reply carries no data.
     */
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * A node of the tree; next holds its children (null for a leaf).
     */
    public static class Data {
        private String id;
        private String title;
        /**
         * Recursive field, so any walk over the tree must null-check it at every level before it
         * descends.
         */
        private List<Data> next;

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

        /**
         * Returns the list object itself; changes made through it alter this node's children.
         */
        public List<Data> getNext() {
            return next;
        }

        public void setNext(List<Data> next) {
            this.next = next;
        }
    }
}
