/*
 * Maps a received map onto a field list. The fixed field name is applied first and the map's
 * entries second, and the same list instance is returned.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class FieldValueSetter implements Function {
    public final List fieldList;
    public final String fieldName;

    public FieldValueSetter(InfoNewFieldsFunction function, List fields, String name) {
        fieldList = fields;
        fieldName = name;
    }

    @Override
    public Object apply(Object obj) {
        Map map = (Map) obj;
        InfoDataUtils.setFieldValue(fieldList, fieldName);
        InfoDataUtils.setFieldValue(fieldList, map);
        return fieldList;
    }
}
