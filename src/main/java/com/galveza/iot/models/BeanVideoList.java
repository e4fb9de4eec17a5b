/*
 * Holds one decoded page of video points for a tree node. It has the same outer shape as
 * BeanSensorList: status, code and message, plus result, whose list has one ListBean per point.
 * Every class is a bean with the default constructor and getter/setter pairs named after their
 * fields, so a JSON mapper can fill it by property name. Fields missing from the reply keep their
 * defaults: null for objects, false for booleans and 0 for ints.
 */
package com.galveza.iot.models;

import java.util.List;

/**
 * Reply of api/iot/media/v1/video (video points of a tree node, paged).
 */
public class BeanVideoList {
    private int status;
    private int code;
    private String message;
    /**
     * Null unless set; check it before reading the list.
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
         * Null until set, unlike an empty page, which has an empty list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * A video point; mode tells how its stream is played.
         */
        public static class ListBean {
            private String name;
            private String code;
            /**
             * Plain text label; no id for the category is kept here.
             */
            private String categoryName;
            /**
             * A boolean, where sensor points use an int. A reply without this field reads as
             * offline (false).
             */
            private boolean online;
            /**
             * Kept as a raw string; choosing how to play a stream from it is left to the code that
             * reads it.
             */
            private String mode;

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

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public boolean isOnline() {
                return online;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }
        }
    }
}
