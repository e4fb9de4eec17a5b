/*
 * Describes one field of the app a QR code creates records in: its id, its type string, and two
 * int settings, with no logic.
 */
package com.altano.coreflow.entity;

/**
 * A field of the app a QR code creates records in.
 */
public class QRCodeSchemaData {

    private String id;
    private String type;
    /**
     * required and disable are stored as received and read as 0 when unset.
     */
    private int required;
    private int disable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getDisable() {
        return disable;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }
}
