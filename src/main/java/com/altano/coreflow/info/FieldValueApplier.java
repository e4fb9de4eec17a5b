/*
 * An RxJava mapping step that writes a value map into the field list given at construction through
 * InfoDataUtils.setFieldValue. It then emits that same list object; the loader argument is not
 * kept.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class FieldValueApplier implements Function {

    public final List items;

    public FieldValueApplier(SlaveFieldsLoader slaveFieldsLoader, List items) {
        this.items = items;
    }

    @Override
    public Object apply(Object o) {
        Map valueMap = (Map) o;

        InfoDataUtils.setFieldValue(items, valueMap);

        return items;
    }
}
