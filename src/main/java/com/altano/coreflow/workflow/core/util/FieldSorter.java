package com.altano.coreflow.workflow.core.util;

import com.galveza.flowbase.model.field.Field;

import java.util.Collections;
import java.util.List;

/**
 * Puts a node's fields in form order (schema formIndex, ascending); equal indexes keep their order.
 */
public class FieldSorter {

    public static void sort(List<Field> fields) {
        if (fields == null || fields.size() < 2) {
            return;
        }
        Collections.sort(fields, (a, b) -> Integer.compare(formIndex(a), formIndex(b)));
    }

    private static int formIndex(Field field) {
        return field.getSchema() == null ? Integer.MAX_VALUE : field.getSchema().getFormIndex();
    }
}
