package com.altano.coreflow.workflow.core.view.listener;

import com.galveza.flowbase.model.field.Field;

import java.util.List;

/**
 * A view showing a node's fields (NodeView, RecordView): told about its sub-tables, about rule
 * results (the fields now visible, required and enabled) and about values set from elsewhere.
 */
public interface FieldViewListener extends SlaveDataListener {

    void onFieldsRefreshed(List<String> visibleFields, List<String> requiredFields, List<String> enabledFields);

    void onFieldValueSet(Field changedField, String value, String displayValue);
}
