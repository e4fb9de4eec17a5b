package com.altano.coreflow.workflow.core.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galveza.flowbase.model.field.metadata.ValueEntity;
import com.galveza.flowbase.model.field.metadata.def.DefaultBean;

/**
 * Tells whether a field's default value or value range is taken from another field of the form.
 */
public class FormFieldUtil {

    /** The default is of type "field" and names fieldId (written "fieldId" or "tableId.fieldId"). */
    public static boolean matchField(DefaultBean defaultBean, String fieldId) {
        if (defaultBean == null || TextUtils.isEmpty(fieldId) || !"field".equals(defaultBean.getType())) {
            return false;
        }
        return refersTo(defaultBean.getValue(), fieldId);
    }

    /** A number range (JSON of its bounds) has a bound taken from fieldId. */
    public static boolean matchRangeForNum(String range, String fieldId) {
        return rangeRefersTo(range, fieldId);
    }

    /** A date/time range (JSON of its bounds) has a bound taken from fieldId. */
    public static boolean matchRangeForDateTime(String range, String fieldId) {
        return rangeRefersTo(range, fieldId);
    }

    private static boolean rangeRefersTo(String range, String fieldId) {
        if (TextUtils.isEmpty(range) || TextUtils.isEmpty(fieldId)) {
            return false;
        }
        try {
            return containsField(JSON.parse(range), fieldId);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean containsField(Object node, String fieldId) {
        if (node instanceof java.util.Map) {
            for (Object value : ((java.util.Map<?, ?>) node).values()) {
                if (containsField(value, fieldId)) {
                    return true;
                }
            }
        } else if (node instanceof java.util.List) {
            for (Object value : (java.util.List<?>) node) {
                if (containsField(value, fieldId)) {
                    return true;
                }
            }
        } else if (node instanceof String) {
            return refersTo((String) node, fieldId);
        }
        return false;
    }

    private static boolean refersTo(String value, String fieldId) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        if (value.equals(fieldId)) {
            return true;
        }
        ValueEntity entity = new ValueEntity();
        entity.setValue(value);
        return fieldId.equals(ConditionUtil.parseCurrentTable(entity)[1]);
    }
}
