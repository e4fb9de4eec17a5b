package com.galveza.flowbase.model.field.metadata;

import java.util.List;

/**
 * One condition of a display/required/changeable rule: field (of the same table) compared by type
 * ("equal", "notequal", "range", ...) with value.
 */
public class ConditionsEntity {

    public String field;
    private String type;
    private List<ValueEntity> value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ValueEntity> getValue() {
        return value;
    }

    public void setValue(List<ValueEntity> value) {
        this.value = value;
    }
}
