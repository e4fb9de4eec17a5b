/*
 * Writes a map of field values into a field list with InfoDataUtils.setFieldValue, then passes on
 * a string fixed at construction. The presenter argument is not stored.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.util.InfoDataUtils;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class FieldValueSetter implements Function<Map, String> {

    public final List list;
    public final String value;

    public FieldValueSetter(Object presenter, List list, String value) {
        this.list = list;
        this.value = value;
    }

    @Override
    public String apply(Map data) {
        InfoDataUtils.setFieldValue(list, data);
        return value;
    }
}
