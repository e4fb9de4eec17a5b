/*
 * Turns a list of [key, value] pairs into a JSON object string, stores it on the mapper's activity
 * as qrcodeFieldsJson and emits that same string.
 */
package com.altano.coreflow.info;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FieldMapFunction implements Function<Object, Observable<String>> {

    public final InfoFieldValueMapper presenter;

    public FieldMapFunction(InfoFieldValueMapper presenter) {

        this.presenter = presenter;
    }

    @Override
    public Observable<String> apply(Object o) {

        List<Object[]> fields = (List<Object[]>) o;
        Map<String, Object> valMap = new HashMap<>();
        for (Object[] val : fields) {

            // Pairs with a null value are left out, so [["a",1],["b",null]] yields {"a":1}. A
            // later pair with the same key overwrites an earlier one.
            if (null != val[1]) {
                valMap.put((String) val[0], val[1]);
            }
        }
        presenter.activity.qrcodeFieldsJson = JSON.toJSONString(valMap);
        return Observable.just(presenter.activity.qrcodeFieldsJson);
    }

}
