package com.altano.appresource.entity;

import java.io.Serializable;

/**
 * The payload of an app QR code: its type ("person_info", "group_info" ...) and the Base64 of its JSON data.
 */
public class QrcodeBean implements Serializable {

    /** The payload types the app itself writes into QR codes. */
    private static final String[] LEGAL_TYPES = {"person_info", "group_info", "information", "workflow", "identifier"};

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Whether the type is one the app can handle. */
    public boolean isLegalType() {
        for (String legal : LEGAL_TYPES) {
            if (legal.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
