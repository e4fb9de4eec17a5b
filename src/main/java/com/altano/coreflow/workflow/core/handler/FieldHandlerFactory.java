package com.altano.coreflow.workflow.core.handler;

import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.galveza.flowbase.model.field.Field;

/**
 * Makes the handler of a field: its provider follows the field's type; label fields get a
 * {@link LabelFieldView}.
 */
public class FieldHandlerFactory {

    public static FieldHandler create(Field field) {
        if (field == null) {
            return null;
        }
        if (field.getSchema() != null && "label".equals(field.getSchema().getType())) {
            return new LabelFieldView(FlowNodeViewUtil.createWorkProvider(field));
        }
        return new FieldHandler(FlowNodeViewUtil.createWorkProvider(field));
    }
}
