package com.altano.coreflow.info;

import io.reactivex.functions.BiFunction;

/**
 * Ignores both strings and always returns the array given at construction.
 */
public class ObjectArrayCombiner implements BiFunction {
    public final Object[] values;

    public ObjectArrayCombiner(Object loader, Object[] objArr) {
        values = objArr;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        return values;
    }
}
