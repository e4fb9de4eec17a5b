package com.galveza.flowbase.model.field.metadata;

/**
 * A value a rule condition compares with. valueType tells where it comes from: "customer" (the
 * value itself), "currentTable" (another field), "username"/"current_user" (the user).
 */
public class ValueEntity {

    private String value;
    private String valueType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
