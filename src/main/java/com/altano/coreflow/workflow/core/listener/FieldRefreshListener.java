package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

/**
 * Asked to recalculate the expression fields that use a field after its value changed.
 */
public interface FieldRefreshListener extends ICall {

    void calculateExpression(Field field);
}
