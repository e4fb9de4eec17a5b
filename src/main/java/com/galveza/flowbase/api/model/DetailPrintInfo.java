/*
 * Holds the data of a record's print page: the space and app names, a QR code string, and an
 * ordered list of field name and value pairs in data.
 */
package com.galveza.flowbase.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a record prints as: space and app name, its fields (name and value) and a QR code.
 */
public class DetailPrintInfo {

    private String entName;
    private String appName;
    private String qrcode;
    /**
     * Starts as an empty list, so a new instance never returns null from getData. setData stores
     * the given list reference as is, including null.
     */
    private List<DataBean> data = new ArrayList<>();

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A printed field.
     */
    public static class DataBean {

        /**
         * A field's label and its value, both kept as plain strings.
         */
        private String fieldName;
        private String value;

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
