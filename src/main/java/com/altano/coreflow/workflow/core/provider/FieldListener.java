package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.core.ICall;
import com.galveza.flowbase.model.field.Field;

/**
 * The form around a field, registered on the field (Field.getCall) and told by its provider after
 * the value changed: when the field decides the next step's handlers (isNextStepRelation), and
 * when other fields' display or required rules depend on it. The second field is the field of the
 * parent row when the change comes from a sub-table, else null.
 */
public interface FieldListener extends ICall {

    void onNextStepRelation(Field field, Field parentField);

    void onRuleFieldChanged(Field field, Field parentField);
}
