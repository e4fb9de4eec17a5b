package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

/**
 * Asked to clear the fields a field controls (controlFields, field ids) after it changed.
 */
public interface FieldChangeListener extends ICall {

    void resetControlFields(Field field, List<String> controlFields);
}
