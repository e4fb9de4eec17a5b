package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

/**
 * Told when a field used by expression fields changed, so they are calculated again.
 */
public interface ExpressionListener extends ICall {

    void onExpressionChanged(Field changedField);
}
