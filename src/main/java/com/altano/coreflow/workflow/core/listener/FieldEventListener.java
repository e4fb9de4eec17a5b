package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

/**
 * Told when the user taps a field: to edit it, or to read it when it is read-only.
 */
public interface FieldEventListener extends ICall {

    void onEditClick(Field field);

    void onReadClick(Field field);
}
