package com.galveza.flowbase.model.field.metadata;

import java.util.List;

/**
 * A rule made of conditions joined by type ("AND" or "OR").
 */
public class DisplayableRuleEntity {

    public List<ConditionsEntity> conditions;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
