/*
 * Reduces a list of string values to a two-element array of key name and value, and emits it as a
 * one-item Observable so it can be used in a flatMap. When multiple is false, all non-empty
 * strings are kept as a list; when it is true, only the first string is taken.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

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

        // Empty and null strings are dropped, and if none remain the value slot is null rather
        // than an empty list. For example, ["", "a"] gives [keyName, ["a"]] and [""] gives
        // [keyName, null].
        if (!multiple) {
            List<String> removeEmpty = new ArrayList<>();

            for (String res : result) {
                if (!TextUtils.isEmpty(res)) {
                    removeEmpty.add(res);
                }
            }

            if (!removeEmpty.isEmpty()) {
                objects = new Object[2];
                objects[0] = keyName;
                objects[1] = removeEmpty;
            } else {
                objects = new Object[2];
                objects[0] = keyName;
                objects[1] = null;
            }
        } else {
            // Only the first element is read; an empty input list makes get(0) throw
            // IndexOutOfBoundsException, and an empty first string gives a null value.
            String val = result.get(0);
            if (!TextUtils.isEmpty(val)) {
                objects = new Object[2];
                objects[0] = keyName;
                objects[1] = val;
            } else {
                objects = new Object[2];
                objects[0] = keyName;
                objects[1] = null;
            }
        }
        return Observable.just(objects);

    }
}
