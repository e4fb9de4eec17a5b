/*
 * RxJava mapping step that writes values from an incoming result map into the field list given at
 * construction, then emits that list.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class FieldValueMapper implements Function {

    public final List list;

    public FieldValueMapper(ChildMasterFieldsLoader loader, List list) {
        this.list = list;
    }

    @Override
    public Object apply(Object result) {
        // The result must be a Map; the constructor's list is filled from it, so every call writes
        // into and returns the same list object.
        Map dataMap = (Map) result;
        InfoDataUtils.setFieldValue(list, dataMap);
        return list;
    }
}
