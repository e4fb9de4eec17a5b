/*
 * Turns a list of {key, value} pairs into a JSON object string. It saves the string as the
 * activity's fieldsParam and emits it.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SlaveMapJsonMapper implements Function<List, Observable<String>> {

    public final FieldValueJsonMapper holder;

    public SlaveMapJsonMapper(FieldValueJsonMapper holder) {
        this.holder = holder;
    }

    @Override
    public Observable<String> apply(List agrs) {
        Map<String, Object> params = new HashMap<>();
        // Each element must be an Object[] with a String key at 0. A null value is skipped, and a
        // repeated key keeps the last value.
        for (Object[] inputs : (List<Object[]>) agrs) {
            if (inputs[1] != null) {
                params.put((String) inputs[0], inputs[1]);
            }
        }
        // Saved on the activity before emitting, so the activity holds the same string the stream
        // carries.
        holder.owner.activity.fieldsParam = JSON.toJSONString(params);
        return Observable.just(holder.owner.activity.fieldsParam);
    }
}
