package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

/**
 * Told when a field is linked to another (linkField takes its value from field).
 */
public interface FieldLinkListener extends ICall {

    void onFieldLink(Field field, Field linkField);
}
