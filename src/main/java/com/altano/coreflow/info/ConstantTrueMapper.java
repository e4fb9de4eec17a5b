/*
 * RxJava mapping step that ignores its input and always emits true, whatever the constructor was
 * given.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class ConstantTrueMapper implements Function<Object, Boolean> {

    public ConstantTrueMapper(Object listener) {
    }

    @Override
    public Boolean apply(Object o) {
        return true;
    }
}
