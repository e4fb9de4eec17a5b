/*
 * Combines two string results by casting both and returning the array given at construction.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.BiFunction;

public class ObjectArrayCombiner implements BiFunction {
    public final Object[] values;

    public ObjectArrayCombiner(Object loader, Object[] values) {
        this.values = values;
    }

    @Override
    public Object apply(Object first, Object second) {
        String remind = (String) first;
        String labels = (String) second;
        return values;
    }
}
