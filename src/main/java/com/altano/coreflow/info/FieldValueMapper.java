package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;

import java.util.List;
import java.util.Map;

import p.a.j0.o_2;

/**
 * Fills the captured list with values from the result map and emits that same list instance.
 */
public class FieldValueMapper implements o_2 {

    public final List list;

    public FieldValueMapper(ChildMasterFieldsLoader loader, List list) {
        this.list = list;
    }

    @Override
    public Object apply(Object result) {
        Map dataMap = (Map) result;
        InfoDataUtils.setFieldValue(list, dataMap);
        return list;
    }
}
