/*
 * Casts the incoming value to String, then always emits the string "true", not a Boolean.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class TrueResultFunction implements Function {
    public TrueResultFunction(DetailSaveFunction detailSaveFunction) {
    }

    @Override
    public Object apply(Object o) {
        String dqlResult = (String) o;
        return "true";
    }
}
