/*
 * Pipeline step that writes a key-to-value map into the fields of the activity's flowSlave list.
 * It then emits the Object[] captured at construction, so the next step receives those results
 * rather than the map.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.util.InfoDataUtils;

import java.util.Map;

import io.reactivex.functions.Function;

public class FieldValueApplier implements Function {
    public final SlaveNewMapper holder;

    public final Object[] results;

    public FieldValueApplier(SlaveNewMapper holder, Object[] results) {
        this.holder = holder;
        this.results = results;
    }

    @Override
    public Object apply(Object o) {
        Map<String, Object> valueMap = (Map<String, Object>) o;
        InfoDataUtils.setFieldValue(holder.activity.flowSlave.list, valueMap);
        return results;
    }
}
