/*
 * Holds one field value that a QR code fills into a new record, along with int settings for how
 * the field behaves on the form. There is no logic; the ints keep whatever the source gave, and an
 * unset one reads as 0.
 */
package com.altano.coreflow.entity;

/**
 * A field value a QR code fills into a new record, with how the field behaves on the form.
 */
public class QRCodeFieldValue {

    private String id;
    private String value;
    /**
     * displayable, changeable, required and isBaomi are stored as received, with no check of their
     * values here.
     */
    private int displayable;
    private int changeable;
    private int required;
    private int isBaomi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getDisplayable() {
        return displayable;
    }

    public void setDisplayable(int displayable) {
        this.displayable = displayable;
    }

    public int getChangeable() {
        return changeable;
    }

    public void setChangeable(int changeable) {
        this.changeable = changeable;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getIsBaomi() {
        return isBaomi;
    }

    public void setIsBaomi(int isBaomi) {
        this.isBaomi = isBaomi;
    }
}
