/*
 * RxJava mapping step that returns each result cast to Boolean, so any non-Boolean result throws
 * ClassCastException.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class BooleanCastMapper implements Function {
    public BooleanCastMapper(ChildDetailSaveFunction loader) {
    }

    @Override
    public Object apply(Object result) {
        return (Boolean) result;
    }
}
