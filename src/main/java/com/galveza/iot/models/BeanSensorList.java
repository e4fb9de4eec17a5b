/*
 * Holds one decoded page of sensor points for a tree node. status, code and message describe the
 * reply, and result wraps the page, whose list has one ListBean per point. All three classes
 * declare no constructor, so each has the default no-argument one, and each field has a getter and
 * setter with matching names, which lets a JSON mapper fill them by property name. A field missing
 * from the reply keeps its Java default: null for objects, 0 for ints.
 */
package com.galveza.iot.models;

import java.util.List;

/**
 * Reply of api/iot/item (sensor points of a tree node, paged).
 */
public class BeanSensorList {
    private int status;
    private int code;
    private String message;
    /**
     * Stays null unless set, so callers must check it before calling getList.
     */
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * One page of points.
     */
    public static class ResultBean {
        /**
         * Null until set, which is not the same as an empty list for a page with no points.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * A sensor point: online is 0 when offline.
         */
        public static class ListBean {
            private String name;
            private String code;
            private String type;
            /**
             * An int, unlike the boolean online flag of BeanVideoList's points. A missing value
             * defaults to 0 and therefore reads as offline.
             */
            private int online;
            /**
             * Kept as the text received; nothing in this class parses or formats it.
             */
            private String offlineDuration;
            /**
             * A container reference; the same field name appears on CategoryListEntity and
             * VideoListEntity.
             */
            private String containerId;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getOnline() {
                return online;
            }

            public void setOnline(int online) {
                this.online = online;
            }

            public String getOfflineDuration() {
                return offlineDuration;
            }

            public void setOfflineDuration(String offlineDuration) {
                this.offlineDuration = offlineDuration;
            }

            public String getContainerId() {
                return containerId;
            }

            public void setContainerId(String containerId) {
                this.containerId = containerId;
            }
        }
    }
}
