/*
 * Maps every emitted value to true and discards it; the constructor argument is not used.
 */
package com.altano.coreflow.workflow;

import io.reactivex.functions.Function;

public class TrueResultMapper implements Function<Object, Boolean> {
    public TrueResultMapper(Object listener) {
    }

    @Override
    public Boolean apply(Object aBoolean) throws Exception {
        return true;
    }
}
