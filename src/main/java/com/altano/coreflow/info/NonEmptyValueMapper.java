package com.altano.coreflow.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Emits a two-element array [keyName, value], with value null when nothing non-empty is found.
 */
public class NonEmptyValueMapper implements Function {
    public final boolean multiple;
    public final String keyName;

    public NonEmptyValueMapper(FieldValueFunction fieldValueFunction, boolean multiple, String keyName) {
        this.multiple = multiple;
        this.keyName = keyName;
    }

    @Override
    public Object apply(Object o) {
        List<String> result = (List<String>) o;
        Object[] objects;

        // When multiple is false, all non-empty strings are kept as a list. For example, ["", "a",
        // null] gives [keyName, ["a"]], and with none left the value is null, not an empty list.
        if (!multiple) {
            List<String> removeEmpty = new ArrayList<>();

            for (String res : result) {
                if (!TextUtils.isEmpty(res)) {
                    removeEmpty.add(res);
                }
            }

            if (!removeEmpty.isEmpty()) {
                Object[] objects1 = new Object[2];
                objects1[0] = keyName;
                objects1[1] = removeEmpty;
                objects = objects1;
            } else {
                Object[] objects2 = new Object[2];
                objects2[0] = keyName;
                objects2[1] = null;
                objects = objects2;
            }
        } else {
            // When multiple is true, only the first entry is used, and an empty result list
            // throws.
            String val = result.get(0);
            if (!TextUtils.isEmpty(val)) {
                Object[] objects3 = new Object[2];
                objects3[0] = keyName;
                objects3[1] = val;
                objects = objects3;
            } else {
                Object[] objects4 = new Object[2];
                objects4[0] = keyName;
                objects4[1] = null;
                objects = objects4;
            }
        }
        return Observable.just(objects);

    }
}
