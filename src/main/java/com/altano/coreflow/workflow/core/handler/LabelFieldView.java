package com.altano.coreflow.workflow.core.handler;

import android.text.TextUtils;

import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.provider.ReadOnlyTextFieldView;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;

/**
 * Handler of a label field: a label shows the value of the field it belongs to (its label field id
 * is "fieldId_tableId_label"), so it takes that field's value when it is synced.
 */
public class LabelFieldView extends FieldHandler {

    public LabelFieldView(AbstractFieldProvider provider) {
        super(provider);
    }

    @Override
    public void syncValue(Field target, String value, String label) {
        Field field = provider.field;
        if (target == null || field == null || TextUtils.isEmpty(field.getLabelFieldId())) {
            return;
        }
        Schema schema = target.getSchema();
        if (!TextUtils.equals(schema.getId() + "_" + schema.getBelongs() + "_label", field.getLabelFieldId())) {
            return;
        }
        String text = TextUtils.isEmpty(label) ? value : label;
        if (field.getValue() != null) {
            field.getValue().setValue(text);
        }
        if (provider instanceof ReadOnlyTextFieldView && ((ReadOnlyTextFieldView) provider).textView != null) {
            ((ReadOnlyTextFieldView) provider).textView.setWrText(text == null ? "" : text);
        }
    }
}
