package com.altano.coreflow.workflow.core.utils;

import android.text.TextUtils;

import com.galveza.flowbase.model.field.metadata.ConditionsEntity;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.field.metadata.ValueEntity;

import java.util.List;

/**
 * Reads the display / required / changeable rules of a field's metadata.
 */
public class ConditionUtil {

    /**
     * The field a "currentTable" condition value points at: [table id, field id]; the cached
     * field is then FlowCache "fieldId_tableId". The value is written "tableId.fieldId" (also
     * accepted: ':' or '_' between the two); a value without a table gives an empty table id.
     */
    public static String[] parseCurrentTable(ValueEntity valueEntity) {
        String value = valueEntity == null || valueEntity.getValue() == null ? "" : valueEntity.getValue().trim();
        int index = value.indexOf('.');
        if (index < 0) {
            index = value.indexOf(':');
        }
        if (index < 0) {
            index = value.indexOf('_');
        }
        if (index < 0) {
            return new String[]{"", value};
        }
        return new String[]{value.substring(0, index), value.substring(index + 1)};
    }

    /**
     * Whether a rule of the field (display, required or changeable) depends on the field fieldId:
     * a condition is on that field, or compares with its value ("currentTable").
     */
    public static boolean matchRule(MetaDataMode mode, String fieldId) {
        if (mode == null || TextUtils.isEmpty(fieldId)) {
            return false;
        }
        return matchConditions(mode.displayable_rule == null ? null : mode.displayable_rule.conditions, fieldId)
                || matchConditions(mode.required_rule == null ? null : mode.required_rule.conditions, fieldId)
                || matchConditions(mode.getChangeable_rule() == null ? null : mode.getChangeable_rule().conditions, fieldId);
    }

    private static boolean matchConditions(List<ConditionsEntity> conditions, String fieldId) {
        if (conditions == null) {
            return false;
        }
        for (ConditionsEntity condition : conditions) {
            if (fieldId.equals(condition.field)) {
                return true;
            }
            List<ValueEntity> values = condition.getValue();
            if (values == null) {
                continue;
            }
            for (ValueEntity value : values) {
                if ("currentTable".equals(value.getValueType()) && fieldId.equals(parseCurrentTable(value)[1])) {
                    return true;
                }
            }
        }
        return false;
    }
}
