package com.altano.coreflow.workflow.core.models;

import com.galveza.flowbase.model.field.Schema;

import java.util.List;

/**
 * A field as it is submitted (see JSONUtil): the field's table, schema and rule lists, and its
 * value as ValueEx.
 */
public class FieldEx {

    public String table_id;
    public String table_title;
    public String table_type;
    public Schema schema;
    public boolean isNextStepRelation;
    public List<String> display;
    public List<String> required;
    private ValueEx value;

    public ValueEx getValue() {
        return value;
    }

    public void setValue(ValueEx value) {
        this.value = value;
    }
}
