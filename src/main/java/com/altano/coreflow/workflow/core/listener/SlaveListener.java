package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

/**
 * The form of a sub-table row; told when a value it depends on changed (the property of field
 * that changed and its new value).
 */
public interface SlaveListener extends ICall {

    void onDependentValueChanged(Field field, String prop, String value);
}
