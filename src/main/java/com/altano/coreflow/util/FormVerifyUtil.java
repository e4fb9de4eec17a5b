package com.altano.coreflow.util;

import android.text.TextUtils;

import com.altano.coreflow.workflow.core.utils.FieldCheckUtil;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

/**
 * Checks the state the field views left on the fields: a shown field whose check failed
 * (isCheck false), or a required one left empty, stops the form with its error message. Results
 * are {Boolean passed, String message}.
 */
public class FormVerifyUtil {

    /** Every shown field. */
    public static Object[] verifyFields(List<Field> fields) {
        return verify(fields, false);
    }

    /** Only the shown fields the user fills in: system fields are left out. */
    public static Object[] verifySpecificFields(List<Field> fields) {
        return verify(fields, true);
    }

    private static Object[] verify(List<Field> fields, boolean skipSystem) {
        if (fields != null) {
            for (Field field : fields) {
                boolean empty = field != null && field.isRequired
                        && (field.getValue() == null || TextUtils.isEmpty(field.getValue().getValue()));
                if (field == null || !field.isDisplay || field.isCheck && !empty) {
                    continue;
                }
                if (skipSystem && field.getSchema() != null && "system".equals(field.getSchema().getType())) {
                    continue;
                }
                if (empty) {
                    return new Object[]{false, FieldCheckUtil.getEmptyErrorMsg(field.getSchema().getTitle())};
                }
                return new Object[]{false, field.errorMessage == null ? "" : field.errorMessage};
            }
        }
        return new Object[]{true, ""};
    }
}
