package com.altano.coreflow.workflow.core.listener;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

/**
 * Told when a field changed that other fields (refs, field ids) take values from.
 */
public interface ControlFieldsListener extends ICall {

    void onFieldLinked(Field changedField, List<String> refs);
}
