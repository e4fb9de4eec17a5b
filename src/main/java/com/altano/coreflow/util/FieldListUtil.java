package com.altano.coreflow.util;

import com.galveza.flowbase.model.field.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * Field lists for the form views, copied so that sorting them leaves the node's list as it is.
 */
public class FieldListUtil {

    /** A copy of the fields, without null entries. */
    public static List<Field> getFieldList(List<Field> fields) {
        List<Field> list = new ArrayList<>();
        if (fields != null) {
            for (Field field : fields) {
                if (field != null) {
                    list.add(field);
                }
            }
        }
        return list;
    }

    /** A copy of the fields that get a view: those with a schema that is not of type "system". */
    public static List<Field> filterFields(List<Field> fields) {
        List<Field> list = new ArrayList<>();
        for (Field field : getFieldList(fields)) {
            if (field.getSchema() != null && !"system".equals(field.getSchema().getType())) {
                list.add(field);
            }
        }
        return list;
    }
}
